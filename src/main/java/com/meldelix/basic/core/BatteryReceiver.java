/*
 * Receives battery broadcasts and stores the charge level on the owning BasicSDK.
 */
package com.meldelix.basic.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class BatteryReceiver extends BroadcastReceiver {
	final BasicSDK sdk;

	/* package */BatteryReceiver(BasicSDK sdk) {
		super();
		this.sdk = sdk;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// Defaults are 0 and 100, so an intent without extras reads 0.
		int curLevel = intent.getIntExtra("level", 0);
		int total = intent.getIntExtra("scale", 100);
		// A zero scale is skipped to avoid division by zero, and the previous level is kept.
		if (total != 0) {
			// For example, level 45 of scale 50 gives 45 * 100 / 50 = 90.
			curLevel = curLevel * 100 / total;
			sdk.curBatteryLevel = curLevel;
			sdk.curBatteryLevel = sdk.curBatteryLevel / 100;
		}
	}
}
