/*
 * Sets the current activity window's screen brightness from the params entry "value", a String
 * parsed as a float; a non-numeric value throws NumberFormatException out of run.
 */
package com.utils.core;

import android.view.Window;
import android.view.WindowManager;

import java.util.HashMap;

final class BrightnessSetter implements Runnable {
    final HashMap params;

    BrightnessSetter(HashMap params) {
        this.params = params;
    }

    @Override
    public void run() {
        Window window = SDKUtils.activity.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.screenBrightness = Float.parseFloat((String) this.params.get("value"));
        window.setAttributes(lp);
    }
}
