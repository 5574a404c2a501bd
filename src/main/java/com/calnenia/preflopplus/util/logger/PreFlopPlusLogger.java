/*
 * A thin static wrapper over android.util.Log that writes every message, with or without a
 * Throwable, at info, error, warning or debug level under one shared tag.
 */
package com.calnenia.preflopplus.util.logger;

import android.util.Log;

public class PreFlopPlusLogger {

    /**
     * Evaluates to PREFLOP_PLUS, the tag used by every method below.
     */
    private static String TAG = "preflop".toUpperCase() + "_PLUS";

    public static void i(String logString) {
        Log.i(TAG, logString);
    }

    public static void i(String logString, Throwable throwable) {
        Log.i(TAG, logString, throwable);
    }

    public static void  e(String logString, Throwable throwable) {
        Log.e(TAG, logString, throwable);
    }

    public static void  e(String logString) {
        Log.e(TAG, logString);
    }

    public static void  w(String logString) {
        Log.w(TAG, logString);
    }

    public static void w(String logString, Throwable throwable) {
        Log.w(TAG, logString, throwable);
    }

    public static void  d(String logString) {
        Log.d(TAG, logString);
    }


    public static void d(String logString, Throwable throwable) {
        Log.d(TAG, logString, throwable);
    }
}
