/*
 * Stand-in for the softphone SDK (cz.dorvezo.libsoftphone.permission): the SDK asks for no
 * permissions of its own here, so a result handed to it is only logged.
 */
package cz.dorvezo.libsoftphone.permission;

import android.content.pm.PackageManager;

import cz.dorvezo.ali.Log;

public final class Permission {
    private static final Log LOG = new Log(Permission.class);

    private Permission() {
    }

    public static void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        for (int i = 0; permissions != null && grantResults != null && i < permissions.length
                && i < grantResults.length; i++) {
            LOG.info("Permission %s %s (request %d)", permissions[i],
                    grantResults[i] == PackageManager.PERMISSION_GRANTED ? "granted" : "denied", requestCode);
        }
    }
}
