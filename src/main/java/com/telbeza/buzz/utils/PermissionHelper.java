/*
 * Wraps Android runtime permission checks and requests for one Activity, grouping related
 * permissions into fixed arrays. Each check method tests the current grant state with
 * hasPermissions and reports ALREADY_GRANTED or ALREADY_DENIED through permissionsResult, without
 * prompting the user. Each request method asks the system through ActivityCompat. The activity
 * must then forward its permission callback to onRequestPermissionResult, which reports
 * JUST_GRANTED or JUST_DENIED. permissionsResult is empty here, so outcomes reach callers only
 * when a subclass overrides it, and the request code passes through unchanged so that one override
 * can route every outcome.
 */
package com.telbeza.buzz.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * Helper class for dealing with Android Runtime Permissions.
 */
public class PermissionHelper {

    /**
     * Request codes are passed back unchanged to permissionsResult; they must stay distinct so an
     * override can tell the requests apart.
     */
    public static final int REQUEST_DISPLAY_PICTURES = 1;
    public static final int REQUEST_READ_CONTACTS = 2;
    public static final int REQUEST_READ_LOCATION = 3;
    public static final int REQUEST_RECORD_AUDIO = 4;
    public static final int REQUEST_DISPLAY_VIDEOS = 5;
    public static final int REQUEST_CAMERA_PICTURES = 6;
    public static final int REQUEST_DISPLAY_DOCUMENT = 7;
    public static final int REQUEST_SHARE_MEDIA = 8;
    public static final int REQUEST_CURRENT_LOCATION = 9;
    public static final int REQUEST_BACKGROUND_LOCATION = 10;

    /**
     * ALREADY_* values come from the check methods with no prompt shown; JUST_* values come from
     * onRequestPermissionResult after a system request.
     */
    public enum RESULT {
        ALREADY_GRANTED, JUST_GRANTED, ALREADY_DENIED, JUST_DENIED
    }

    /**
     * Serves as the Context for grant checks and as the target of requests, so this activity is
     * the one that receives the system's result callback.
     */
    private Activity mActivity;

    // Storage Permissions
    private String[] PERMISSION_PICTURES = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
    };

    private String[] PERMISSION_CAMERA = {
            Manifest.permission.CAMERA
    };

    /**
     * Camera and storage are combined so a single request covers both; a check passes only if all
     * three are granted.
     */
    private String[] PERMISSION_CAMERA_PICTURES = {
            Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
    };

    private String[] PERMISSION_CONTACTS = {
            Manifest.permission.READ_CONTACTS
    };

    /**
     * hasPermissions requires both fine and coarse location, so a coarse-only grant is reported as
     * denied.
     */
    private String[] PERMISSION_LOCATION = {
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION
    };

    /**
     * ACCESS_BACKGROUND_LOCATION exists only from Android Q, so the methods below use this array
     * only when SDK_INT is at least Q.
     */
    private String[] PERMISSION_BACKGROUND_LOCATION = {
            Manifest.permission.ACCESS_BACKGROUND_LOCATION
    };

    private String[] PERMISSION_AUDIO = {
            Manifest.permission.RECORD_AUDIO
    };

    public PermissionHelper(Activity activity) {
        mActivity = activity;
    }

    /**
     * Check for picture permission and report the result.
     */
    public void checkPicturePermission(int requestCode) {
        // The result is reported synchronously, so an overriding permissionsResult runs before
        // this method returns.
        if (hasPermissions(PERMISSION_PICTURES)) {
            permissionsResult(requestCode, RESULT.ALREADY_GRANTED);
        } else {
            permissionsResult(requestCode, RESULT.ALREADY_DENIED);
        }
    }

    /**
     * Request picture permission.
     */
    public void requestPicturePermission(int requestCode) {
        // Asynchronous: nothing is reported here, and the outcome arrives only after the activity
        // passes its callback to onRequestPermissionResult with the same request code.
        ActivityCompat.requestPermissions(mActivity, PERMISSION_PICTURES, requestCode);
    }

    /**
     * Check for camera permission and report the result.
     */
    public void checkCameraPermission(int requestCode) {
        if (hasPermissions(PERMISSION_CAMERA)) {
            permissionsResult(requestCode, RESULT.ALREADY_GRANTED);
        } else {
            permissionsResult(requestCode, RESULT.ALREADY_DENIED);
        }
    }

    /**
     * Request camera permission.
     */
    public void requestCameraPermission(int requestCode) {
        ActivityCompat.requestPermissions(mActivity, PERMISSION_CAMERA, requestCode);
    }

    /**
     * Check for camera and picture permission and report the result.
     *
     * @param requestCode Requested code
     */
    public void checkCameraAndPicturePermission(int requestCode) {
        if (hasPermissions(PERMISSION_CAMERA_PICTURES)) {
            permissionsResult(requestCode, RESULT.ALREADY_GRANTED);
        } else {
            permissionsResult(requestCode, RESULT.ALREADY_DENIED);
        }
    }

    /**
     * Request camera & Picture permission.
     */
    public void requestCameraAndPicturePermission(int requestCode) {
        ActivityCompat.requestPermissions(mActivity, PERMISSION_CAMERA_PICTURES, requestCode);
    }

    /**
     * Check for contacts permission and report the result.
     */
    public void checkContactPermission(int requestCode) {
        if (hasPermissions(PERMISSION_CONTACTS)) {
            permissionsResult(requestCode, RESULT.ALREADY_GRANTED);
        } else {
            permissionsResult(requestCode, RESULT.ALREADY_DENIED);
        }
    }

    /**
     * Request contacts permission.
     */
    public void requestContactPermission(int requestCode) {
        ActivityCompat.requestPermissions(mActivity, PERMISSION_CONTACTS, requestCode);
    }

    /**
     * Check for location permission and report the result.
     */
    public void checkLocationPermission(int requestCode) {
        if (hasPermissions(PERMISSION_LOCATION)) {
            permissionsResult(requestCode, RESULT.ALREADY_GRANTED);
        } else {
            permissionsResult(requestCode, RESULT.ALREADY_DENIED);
        }
    }

    /**
     * Check for background location permission (location permission before
     * Android Q) and report the result.
     **/
    public void checkBackgroundLocationPermission(int requestCode) {
        // Before Q, the foreground location pair is checked instead, so callers can use one method
        // on all versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            if (hasPermissions(PERMISSION_BACKGROUND_LOCATION)) {
                permissionsResult(requestCode, RESULT.ALREADY_GRANTED);
            } else {
                permissionsResult(requestCode, RESULT.ALREADY_DENIED);
            }
        } else {
            if (hasPermissions(PERMISSION_LOCATION)) {
                permissionsResult(requestCode, RESULT.ALREADY_GRANTED);
            } else {
                permissionsResult(requestCode, RESULT.ALREADY_DENIED);
            }
        }
    }

    /**
     * Request Location permission
     *
     * @param requestCode Integer Constant
     */
    public void requestLocationPermission(int requestCode) {
        ActivityCompat.requestPermissions(mActivity, PERMISSION_LOCATION, requestCode);
    }

    /**
     * Request Background Location Permission
     *
     * @param requestCode Integer Constant
     */
    public void requestBackgroundLocationPermission(int requestCode) {
        // Mirrors the version split in checkBackgroundLocationPermission, so a check and a request
        // for background location always concern the same array.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ActivityCompat.requestPermissions(mActivity, PERMISSION_BACKGROUND_LOCATION, requestCode);
        } else {
            ActivityCompat.requestPermissions(mActivity, PERMISSION_LOCATION, requestCode);
        }
    }

    /**
     * Follows the same synchronous check-and-report pattern as the other check methods, using the
     * single RECORD_AUDIO permission.
     */
    public void checkRecordAudioPermission(int requestCode) {
        if (hasPermissions(PERMISSION_AUDIO)) {
            permissionsResult(requestCode, RESULT.ALREADY_GRANTED);
        } else {
            permissionsResult(requestCode, RESULT.ALREADY_DENIED);
        }
    }

    /**
     * Request record Audio permission.
     */
    public void requestRecordAudioPermission(int requestCode) {
        ActivityCompat.requestPermissions(mActivity, PERMISSION_AUDIO, requestCode);
    }

    /**
     * All or nothing: stops at the first permission that is not granted. For example, fine granted
     * but coarse denied returns false. An empty array returns true.
     */
    private boolean hasPermissions(String[] permissions) {
        boolean result = true;
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(mActivity,
                    permission) != PackageManager.PERMISSION_GRANTED) {
                result = false;
                break;
            }
        }
        return result;
    }

    /**
     * The permissions array is ignored, and the outcome depends only on grantResults. An empty
     * grantResults, which Android passes when the request is cancelled, reports JUST_DENIED.
     */
    public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        if (arePermissionsGranted(grantResults)) {
            permissionsResult(requestCode, RESULT.JUST_GRANTED);
        } else {
            permissionsResult(requestCode, RESULT.JUST_DENIED);
        }
    }

    /**
     * Seeding with length > 0 makes an empty array false, and any non-granted entry also forces
     * false; for example, [GRANTED, DENIED] stops at the second entry and returns false.
     */
    private boolean arePermissionsGranted(int[] grantedResults) {
        boolean result = grantedResults.length > 0;
        for (int results : grantedResults) {
            if (results != PackageManager.PERMISSION_GRANTED) {
                result = false;
                break;
            }
        }
        return result;
    }

    /**
     * Hook that does nothing by default; both the check methods and onRequestPermissionResult call
     * it, so subclasses override it to act on the outcome.
     */
    protected void permissionsResult(int requestCode, RESULT result) {
    }

    /***
     * Checks whether particular permission is granted or not.
     * <p>
     * If not then don't do that particular work.
     */
    public static boolean checkIfPermissionGranted(Context context, String permission) {
        // Static and independent of mActivity; checkCallingOrSelfPermission passes if either the
        // calling process of an IPC or this app's own process holds the permission.
        return context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

}
