package com.elvano.bcore.base;

import android.util.Log;

/**
 * The SDK's log. d and v are written only after MelleRel.openLog(true); w and e always.
 */
public class BCoreLog {

    public static final String TAG = "BCore";

    static boolean sOpen = false;

    public static void setOpen(boolean open) {
        sOpen = open;
    }

    public static void d(String msg) {
        if (sOpen) {
            Log.d(TAG, msg);
        }
    }

    public static void v(String msg) {
        if (sOpen) {
            Log.v(TAG, msg);
        }
    }

    public static void w(String msg) {
        Log.w(TAG, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}
