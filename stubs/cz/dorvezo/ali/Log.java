/*
 * Stand-in for the softphone SDK (cz.dorvezo.ali): its logger, written from the callers in the
 * project's own cz files. Messages go to android.util.Log under the owner class's simple name.
 */
package cz.dorvezo.ali;

import java.util.Arrays;
import java.util.IllegalFormatException;
import java.util.Locale;

public class Log {
    private final String mTag;

    public Log(Class<?> owner) {
        mTag = owner.getSimpleName();
    }

    public void debug(String format, Object... args) {
        android.util.Log.d(mTag, format(format, args));
    }

    public void info(String format, Object... args) {
        android.util.Log.i(mTag, format(format, args));
    }

    public void warning(String format, Object... args) {
        android.util.Log.w(mTag, format(format, args));
    }

    /** String.format with args; the bare text without; text plus args where the format is bad. */
    private static String format(String format, Object[] args) {
        if (args == null || args.length == 0) {
            return format;
        }
        try {
            return String.format(Locale.ROOT, format, args);
        } catch (IllegalFormatException e) {
            return format + " " + Arrays.toString(args);
        }
    }
}
