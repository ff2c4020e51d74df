/*
 * Writes framework debug and info messages to logcat under one fixed tag, with no switch to turn
 * them off.
 */
package com.elvano.android.framework.util;

import android.util.Log;

/**
 * Log helper of the framework.
 */
public class LogUtils {
    private static final String TAG = "ElvanoFramework";

    public static void d(String content) {
        Log.d(TAG, content);
    }

    public static void i(String content) {
        Log.i(TAG, content);
    }
}
