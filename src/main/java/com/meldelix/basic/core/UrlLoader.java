package com.meldelix.basic.core;

import android.app.Activity;
import android.content.Intent;

import com.meldelix.basic.widgets.MeldelixWebViewActivitySimple;

/**
 * Opens the url in the SDK's web view screen; type 0 fills the screen, others show it as a
 * window.
 */
class UrlLoader implements Runnable {
	final int type;
	final Activity activity;
	final String url;

	UrlLoader(BasicSDK sdk, int type, Activity activity, String url) {
		this.type = type;
		this.activity = activity;
		this.url = url;
	}

	@Override
	public void run() {
		Intent intent = new Intent(activity, MeldelixWebViewActivitySimple.class);
		intent.putExtra("url", url);
		intent.putExtra("type", type);
		activity.startActivity(intent);
	}
}
