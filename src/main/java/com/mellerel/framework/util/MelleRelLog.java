/*
 * Passes debug and error lines straight to Android's Log under the caller's tag.
 */
package com.mellerel.framework.util;

import android.util.Log;

public class MelleRelLog {
    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
