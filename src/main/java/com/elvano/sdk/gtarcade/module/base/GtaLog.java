/*
 * Sends debug messages to logcat under the fixed tag gtarcade.
 */
package com.elvano.sdk.gtarcade.module.base;

import android.util.Log;

public class GtaLog {

    private static final String TAG = "gtarcade";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }
}
