/*
 * Reads and writes YZID values in one private preferences file; each call looks the file up again
 * by its fixed name, so every helper here works on the same store.
 */
package com.elvano.analysis.yzid;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The YZID values, kept in the "yzid_sp_name" preferences that the tools module reads too.
 */
public class YZIDSharedPreferences {

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences("yzid_sp_name", Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key, String defValue) {
        return sp(context).getString(key, defValue);
    }

    public static long getLong(Context context, String key, long defValue) {
        return sp(context).getLong(key, defValue);
    }

    public static void saveLong(Context context, String key, long value) {
        // commit writes synchronously, so the value is on disk when saveLong returns, and a call
        // on the main thread waits for that write.
        sp(context).edit().putLong(key, value).commit();
    }
}
