/*
 * Sends log lines to both logcat and Crashlytics breadcrumbs, tagged with a level letter such as
 * "E/Tag:msg". The level methods do nothing unless FORCE_LOG is set, and it is false by default.
 * The error overload that takes a Throwable is the exception: it always writes the breadcrumb and
 * records the exception to Crashlytics, and only its logcat output depends on FORCE_LOG.
 * splitLogsAndPrint writes long messages to logcat in chunks.
 */
package com.telbeza.buzz.utils;

import android.util.Log;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

public class LogHelper {

    public static final String FAILURE = "FAILURE";
    public static final String PROCESSING = "PROCESSING";
    public static final String SUCCESS = "SUCCESS";
    /**
     * Public and mutable, so any code can turn output on at run time.
     */
    public static boolean FORCE_LOG = false;
    /**
     * Chunk size in characters for splitLogsAndPrint.
     */
    private static final int MAX_LOG = 1000;
    private static final FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();

    public static void debug(String TAG, String msg) {
        if (LogHelper.FORCE_LOG) {
            Log.d(TAG, msg);
            crashlytics.log(String.format("D/%1$s:%2$s", TAG, msg));
        }
    }

    public static void info(String TAG, String msg) {
        if (LogHelper.FORCE_LOG) {
            Log.i(TAG, msg);
            crashlytics.log(String.format("I/%1$s:%2$s", TAG, msg));
        }
    }

    public static void warn(String TAG, String msg) {
        if (LogHelper.FORCE_LOG) {
            Log.w(TAG, msg);
            crashlytics.log(String.format("W/%1$s:%2$s", TAG, msg));
        }
    }

    public static void error(String TAG, String msg) {
        if (LogHelper.FORCE_LOG) {
            Log.e(TAG, msg);
            crashlytics.log(String.format("E/%1$s:%2$s", TAG, msg));
        }
    }

    public static void error(String TAG, String msg, Throwable thr) {
        if (LogHelper.FORCE_LOG) {
            Log.e(TAG, msg, thr);
        }
        crashlytics.log(String.format("E/%1$s:%2$s", TAG, msg));
        crashlytics.recordException(thr);
    }

    private static void splitLogsAndPrint(int logType, String TAG, String msg) {
        // The loop runs length/1000 + 1 times; for 2500 characters it prints [0,1000), [1000,2000)
        // and [2000,2500), with the last end clamped to the length.
        for (int i = 0; i <= msg.length() / MAX_LOG; i++)
        {
            int start = i * MAX_LOG;
            int end = (i+1) * MAX_LOG;
            end = end > msg.length() ? msg.length() : end;
            // Any log type other than ERROR is printed at debug level.
            switch (logType) {
                case Log.ERROR:
                    Log.e(TAG, msg.substring(start, end));
                    break;

                case Log.DEBUG:
                    Log.d(TAG, msg.substring(start, end));
                    break;
                default:
                    Log.d(TAG, msg.substring(start, end));
                    break;
            }
        }
    }
}
