/*
 * Reads the app's package name, version, label and one manifest meta-data value once, in the
 * constructor, and hands them back from getters. If the package lookup fails, the fields it had
 * not reached stay null or 0.
 */
package com.meldelix.basic.model;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.meldelix.basic.core.Logger;

public class MeldelixPackage {
	private String packageName;
	private int versionCode;
	private String versionText;
	private ApplicationInfo appInfo;
	private String cpsSource;
	private String appName;

	public MeldelixPackage(Application application) {
		packageName = application.getPackageName();

		PackageManager pm = application.getPackageManager();
		try {
			// The version and label come from this first lookup.
			PackageInfo pi = pm.getPackageInfo(packageName, PackageManager.GET_CONFIGURATIONS);
			versionText = pi.versionName;
			versionCode = pi.versionCode;
			appName = (String) pi.applicationInfo.loadLabel(pm);
			// A second lookup with GET_META_DATA is needed because the flag used above does not
			// fill in meta-data.
			appInfo = pm.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
			if (appInfo.metaData != null) {
				// Stays null when the manifest has no meta-data or lacks this key.
				cpsSource = appInfo.metaData.getString("MST_CPS_SOURCE");
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			Logger.log("get package info error");
		}
	}

	public ApplicationInfo getAppInfo() {
		return appInfo;
	}

	public String getAppName() {
		return appName;
	}

	public String getCpsSource() {
		return cpsSource;
	}

	public String getPackageName() {
		return packageName;
	}

	public int getVersionCode() {
		return versionCode;
	}

	public String getVersionText() {
		return versionText;
	}

	/**
	 * Overrides the manifest value in memory only; nothing is written back.
	 */
	public void setCpsSource(String value) {
		cpsSource = value;
	}
}
