/*
 * Ties page navigation events to the web view activity's progress indicator, showing it when a
 * page starts and hiding it when the page finishes. It works alongside ProgressWebChromeClient,
 * which toggles the same indicator by load percentage.
 */
package com.meldelix.basic.widgets;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows the progress from page start to page end.
 */
class PageLoadWebViewClient extends WebViewClient {
	final MeldelixWebViewActivitySimple activity;

	PageLoadWebViewClient(MeldelixWebViewActivitySimple activity) {
		this.activity = activity;
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		// This fires for every navigation, including redirects, so the indicator may be shown more
		// than once before a finish.
		activity.showProgress();
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		activity.hideProgress();
	}
}
