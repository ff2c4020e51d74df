package com.mellerel.framework.constant;

import android.content.Context;

/**
 * Flags the SDK keeps in the app's shared preferences, such as "isRead" once the user agreement
 * is agreed to.
 */
public class PreferenceTools {
    private static final String NAME = "mellerel_preference";

    public static void saveBoolean(Context context, String key, boolean value) {
        context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit().putBoolean(key, value).apply();
    }

    public static boolean getBoolean(Context context, String key) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE).getBoolean(key, false);
    }
}
