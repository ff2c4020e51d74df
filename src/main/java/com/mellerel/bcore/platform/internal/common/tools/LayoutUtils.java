/*
 * Reads the current width and height, in pixels, from the display metrics of the context's
 * resources.
 */
package com.mellerel.bcore.platform.internal.common.tools;

import android.content.Context;

/**
 * Screen sizes in pixels.
 */
public class LayoutUtils {

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
