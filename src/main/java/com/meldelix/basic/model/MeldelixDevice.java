/*
 * Gives device facts to the SDK: the Android id read once at construction, OS details as JSON
 * text, and whether a network is connected right now.
 */
package com.meldelix.basic.model;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;

import org.json.JSONException;
import org.json.JSONObject;

public class MeldelixDevice {
	private final Application application;
	private final String deviceID;

	public MeldelixDevice(Application application) {
		this.application = application;
		// Read once here, so getDeviceID returns the same value for the life of this object.
		deviceID = Settings.Secure.getString(application.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	public String getDeviceID() {
		return deviceID;
	}

	/**
	 * JSON with os_version and system_name; null when it cannot be built.
	 */
	public String getDeviceDetail() {
		try {
			JSONObject json = new JSONObject();
			json.put("os_version", Build.VERSION.RELEASE);
			json.put("system_name", "Android");
			return json.toString();
		} catch (JSONException e) {
			// A JSONException means no detail is returned, so callers must handle null.
			return null;
		}
	}

	public boolean getNetworkStatus() {
		ConnectivityManager cm = (ConnectivityManager) application.getSystemService(Context.CONNECTIVITY_SERVICE);
		// getActiveNetworkInfo gives null when there is no active network, and that case counts as
		// not connected.
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
