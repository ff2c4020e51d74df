package com.mellerel.bcore.platform.internal.common.other;

import android.app.Activity;

import com.elvano.bcore.base.BCoreLog;
import com.mellerel.bcore.platform.PlatformModule;

/**
 * Runs one PlatformHandler step on whichever SDK slot is set (the PlatformTmp one or the
 * MelleRelPlatformTemplate one), or the fallback step when neither is. Steps for the game's calls
 * run on the UI thread of the module's activity; lifecycle steps (onUiThread false) run where
 * they are called.
 */
public class PlatformClass {

    public static void funcHandler(Object tmp, Object temp, Runnable step) {
        funcHandler(tmp, temp, step, null, true);
    }

    public static void funcHandler(Object tmp, Object temp, Runnable step, boolean onUiThread) {
        funcHandler(tmp, temp, step, null, onUiThread);
    }

    public static void funcHandler(Object tmp, Object temp, Runnable step, Runnable fallback) {
        if (null == tmp && null == temp) {
            BCoreLog.d("no platform sdk, run the fallback step");
            run(fallback, true);
        } else {
            run(step, true);
        }
    }

    /**
     * Runs first and then second when a slot is set; nothing otherwise.
     */
    public static void funcHandler(Object tmp, Object temp, final Runnable first, final Runnable second, boolean onUiThread) {
        if (null == tmp && null == temp) {
            BCoreLog.d("no platform sdk, can not do this interface");
            return;
        }
        run(null == second ? first : new Runnable() {
            @Override
            public void run() {
                first.run();
                second.run();
            }
        }, onUiThread);
    }

    private static void run(Runnable step, boolean onUiThread) {
        Activity activity = PlatformModule.getInstance().getActivity();
        if (onUiThread && null != activity) {
            activity.runOnUiThread(step);
        } else {
            step.run();
        }
    }
}
