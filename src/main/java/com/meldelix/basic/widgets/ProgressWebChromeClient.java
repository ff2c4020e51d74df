package com.meldelix.basic.widgets;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Shows the progress while a page loads and hides it once loaded.
 */
class ProgressWebChromeClient extends WebChromeClient {
	final MeldelixWebViewActivitySimple activity;

	ProgressWebChromeClient(MeldelixWebViewActivitySimple activity) {
		this.activity = activity;
	}

	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		if (newProgress < 100) {
			activity.showProgress();
		} else {
			activity.hideProgress();
		}
	}
}
