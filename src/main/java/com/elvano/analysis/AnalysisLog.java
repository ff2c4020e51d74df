package com.elvano.analysis;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.util.Log;

/**
 * Log of the analysis SDK. It prints only while allowLog is set: by setLogEnabled, or by
 * initAdLog for a debuggable app.
 */
public class AnalysisLog {
    public static boolean allowLog = false;

    public static void initAdLog(Context context) {
        if (context != null && (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            allowLog = true;
        }
    }

    public static void v(String tag, String msg) {
        if (allowLog) Log.v(tag, msg);
    }

    public static void d(String tag, String msg) {
        if (allowLog) Log.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        if (allowLog) Log.i(tag, msg);
    }

    public static void w(String tag, String msg) {
        if (allowLog) Log.w(tag, msg);
    }

    public static void e(String tag, String msg) {
        if (allowLog) Log.e(tag, msg);
    }
}
