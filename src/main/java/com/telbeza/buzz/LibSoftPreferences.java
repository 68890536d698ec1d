/*
 * Extends the softphone SDK's preferences to replace the default user agent with a string built
 * from the app version and the SDK's build and debug values.
 */
package com.telbeza.buzz;

import com.telbeza.buzz.utils.LogHelper;

import cz.dorvezo.ali.AndroidUtil;
import cz.dorvezo.libsoftphone.Preferences;
import cz.dorvezo.libsoftphone.SDK;

public class LibSoftPreferences extends Preferences {

    @Override
    protected void overrideDefaults()
    {
        // Base defaults are applied first, so this override comes after them.
        super.overrideDefaults();
        try {
            userAgentOverride.overrideDefault(String.format("Skyscape Telbeza Buzz/%s {Softphone SDK build %s; debug build = %s})",
                    AndroidUtil.getApplicationVersion(),
                    SDK.build,
                    SDK.debug));
        } catch (Exception e) {
            // A failure while building or applying the string is logged and not rethrown, so
            // setting up the defaults continues.
            LogHelper.error("LibSoftPreferences", e.getMessage(), e);
        }

    }

}
