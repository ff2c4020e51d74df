/*
 * Converts the broadcast's battery level and scale into a two-decimal fraction stored in Tools.
 */
package com.elvano.analysis.internal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

import java.util.Locale;

/**
 * Keeps Tools' battery value ("0.00" to "1.00") up to date from the battery-changed broadcast.
 */
public class BatteryReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        // Missing extras default to -1 and are skipped; for example level 57 and scale 100 give
        // "0.57", with Locale.US keeping the dot as separator.
        if (level >= 0 && scale > 0) {
            Tools.setBattery(String.format(Locale.US, "%.2f", level / (float) scale));
        }
    }
}
