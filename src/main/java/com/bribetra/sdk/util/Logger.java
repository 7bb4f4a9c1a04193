package com.bribetra.sdk.util;

import android.util.Log;

/**
 * Journal du SDK, écrit sous un seul tag dans android.util.Log.
 */
public final class Logger {

    private static final String TAG = "BribetraSdk";

    private Logger() {
    }

    public static void error(String where, Throwable t) {
        Log.e(TAG, where, t);
    }

    /**
     * The message is a String.format pattern when arguments are given.
     */
    public static void log(String message, Object... args) {
        Log.i(TAG, args.length == 0 ? message : String.format(message, args));
    }

    public static void warn(String message, Object... args) {
        Log.w(TAG, args.length == 0 ? message : String.format(message, args));
    }

    public static void debug(String message) {
        Log.d(TAG, message);
    }
}
