/*
 * Process-wide singleton that the host app feeds with its Application, building cached package and
 * device models plus a file-backed key-value store, then exposing them through simple getters.
 * initApplication must run first, because nearly every other method reads a field it sets.
 * onCreate and onDestroy pair up to register and unregister a battery broadcast receiver on the
 * application context. setLocalPush schedules notification alarms and keeps every PendingIntent in
 * a list so that cancelLocalPush can cancel all of them later.
 */
package com.meldelix.basic.core;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;

import com.meldelix.basic.model.MeldelixDevice;
import com.meldelix.basic.model.MeldelixPackage;
import com.meldelix.basic.model.MeldelixPushReceiver;
import com.meldelix.basic.model.PropertiesStore;

import java.util.ArrayList;
import java.util.List;

public class BasicSDK {
	/**
	 * Created eagerly when the class loads, so getInstance never returns null.
	 */
	private static BasicSDK instance = new BasicSDK();
	/**
	 * Read by MeldelixWebViewActivitySimple to lock its orientation; initApplication sets it to
	 * landscape when the screen is wider than it is tall.
	 */
	public static int screenOrientation = Configuration.ORIENTATION_PORTRAIT;

	private MeldelixPackage meldelixPackage;
	private MeldelixDevice meldelixDevice;
	private PropertiesStore dataStore;

	private Application application;
	private AlarmManager alarmManager;
	private BroadcastReceiver batteryReceiver;
	/**
	 * A PendingIntent's list index doubles as its request code and notification id; cancelling
	 * does not remove entries, so numbering keeps climbing.
	 */
	private List<PendingIntent> pendingIntents = new ArrayList<PendingIntent>();

	public static BasicSDK getInstance() {
		return instance;
	}

	private BasicSDK() {

	}

	/**
	 * Package-visible so other classes in this package can update it; it stays at 1.0 until one
	 * does.
	 */
	float curBatteryLevel = 1.0f;

	public void cancelLocalPush() {
		// alarmManager is only assigned inside setLocalPush, so calling this before any push has
		// been set just logs and returns.
		if (alarmManager == null) {
			Logger.log("cancel push failed");
			return;
		}

		for (int i = 0; i < pendingIntents.size(); i++) {
			alarmManager.cancel(pendingIntents.get(i));
		}
	}

	/**
	 * Returns "" for unknown keys; dataStore only exists after initApplication has run.
	 */
	public String getDataFromDevice(String name) {
		return dataStore.getValue(name);
	}

	public String getDeviceID() {
		return meldelixDevice.getDeviceID();
	}

	public float getBatteryPercent() {
		return curBatteryLevel;
	}

	public String getDeviceInfo() {
		return meldelixDevice.getDeviceDetail();
	}

	public MeldelixDevice getMeldelixDevice() {
		return meldelixDevice;
	}

	public MeldelixPackage getMeldelixPackage() {
		return meldelixPackage;
	}

	public String getNetworkStatus() {
		// The boolean is turned into "1" or "0" for callers that expect a string.
		return meldelixDevice.getNetworkStatus() ? "1" : "0";
	}

	public void initApplication(Application application) {
		// The package and device models are built once, but the store below is rebuilt on every
		// call, which reloads its file; for example 1920x1080 switches to landscape while
		// 1080x1920 keeps portrait.
		if (meldelixPackage == null)
			this.meldelixPackage = new MeldelixPackage(application);
		if (meldelixDevice == null)
			meldelixDevice = new MeldelixDevice(application);

		DisplayMetrics dm = application.getResources().getDisplayMetrics();

		dataStore = new PropertiesStore();

		if (dm.widthPixels > dm.heightPixels)
			screenOrientation = Configuration.ORIENTATION_LANDSCAPE;

		this.application = application;
	}

	public void loadUrl(Activity activity, String url, int type) {
		// A null or empty URL is logged and ignored.
		if (url == null || "".equals(url)) {
			Logger.log("url is empty");
			return;
		}

		// Type 2 hands the URL to an external app through ACTION_VIEW; every other type goes to
		// UrlLoader on the UI thread together with the type.
		if (type == 2) {// android内置浏览器
			Uri uri = Uri.parse(url);
			Intent it = new Intent(Intent.ACTION_VIEW, uri);
			activity.startActivity(it);
		} else {
			activity.runOnUiThread(new UrlLoader(this, type, activity, url));
		}
	}

	public void onCreate(Bundle bundle) {
		// The receiver is registered on the application context, so initApplication must already
		// have set application; the bundle is unused.
		batteryReceiver = new BatteryReceiver(this);
		IntentFilter filter = new IntentFilter("android.intent.action.BATTERY_CHANGED");
		application.registerReceiver(batteryReceiver, filter);
	}

	public void onDestroy() {
		/* recycle the global resources */
		try {
			if (batteryReceiver != null) {
				application.unregisterReceiver(batteryReceiver);
				// Clearing the field makes a second onDestroy skip unregistering, and any
				// exception from unregistering is only logged.
				batteryReceiver = null;
			}
		} catch (Exception e) {
			Logger.log("unregisterReceiver error");
		}
	}

	public void saveDataInDevice(String name, String value) {
		// Nulls are dropped silently here because Properties throws on a null key or value.
		if (name == null || value == null)
			return;
		dataStore.setValue(name, value);
	}

	public void setLocalPush(long triggerAtMillis, String msg) {
		if (application == null) {
			Logger.log("set local push failed");
			return;
		}

		alarmManager = (AlarmManager) application.getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent();
		intent.setClass(application, MeldelixPushReceiver.class);
		intent.setAction("com.meldelix.basic.utils.ALARM_RECEIVER");
		// Carries the app label as the title, and the next list index as the notification id.
		intent.putExtra("title", meldelixPackage.getAppName());
		intent.putExtra("message", msg);
		intent.putExtra("id", pendingIntents.size());

		// The request code comes from the list size (0 for the first push, 1 for the second),
		// which keeps each PendingIntent separate instead of FLAG_UPDATE_CURRENT overwriting one
		// shared alarm.
		PendingIntent pending = PendingIntent.getBroadcast(application.getApplicationContext(), pendingIntents.size(), intent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		// RTC_WAKEUP treats triggerAtMillis as wall-clock time and wakes the device to deliver it.
		alarmManager.set(AlarmManager.RTC_WAKEUP, triggerAtMillis, pending);
		pendingIntents.add(pending);
	}
}
