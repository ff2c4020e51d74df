/*
 * Lets an activity's window lay out into the display cutout along the short edges. This works only
 * where the system offers that mode.
 */
package com.mellerel.bcore.platform.internal.common.screenutil;

import android.app.Activity;
import android.os.Build;
import android.view.WindowManager;

/**
 * Lets an activity's window draw into the display cutout (notch), where the system allows it.
 */
public class NotchScreenManager {
    private static final NotchScreenManager mInstance = new NotchScreenManager();

    public static NotchScreenManager getInstance() {
        return mInstance;
    }

    public void setDisplayInNotch(Activity activity) {
        // The cutout mode field exists from Android 9 (API 28) on; on older versions the window is
        // left untouched.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams params = activity.getWindow().getAttributes();
            params.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            // setAttributes is the call that makes the window apply the changed mode.
            activity.getWindow().setAttributes(params);
        }
    }
}
