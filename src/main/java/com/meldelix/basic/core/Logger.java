/*
 * Writes SDK messages to the Android log under the tag BasicSDK, at info or debug level.
 */
package com.meldelix.basic.core;

import android.util.Log;

public class Logger {
	private static final String TAG = "BasicSDK";

	public static void log(String msg) {
		Log.i(TAG, msg);
	}

	public static void debug(String msg) {
		Log.d(TAG, msg);
	}
}
