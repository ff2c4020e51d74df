/*
 * Displays a URL from intent extras in a JavaScript-enabled WebView. Type 0 fills the screen; any
 * other type shows a centered panel inset from the edges. A title row with an exit button sits
 * above the page, and a progress dialog is shown once loading starts. The public showProgress and
 * hideProgress methods let the attached web clients toggle that dialog. The back key steps through
 * page history before closing the activity.
 */
package com.meldelix.basic.widgets;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.meldelix.basic.core.BasicSDK;
import com.meldelix.basic.core.Logger;
import com.meldelix.basicsdk.R;

@SuppressLint("SetJavaScriptEnabled")
public class MeldelixWebViewActivitySimple extends Activity {
	private RelativeLayout rootLayout;
	private WebView webView;
	private ProgressDialog progressDialog;

	public void showProgress() {
		// Shows the dialog only when it is not already up; onCreate builds the dialog before its
		// first call.
		if (progressDialog == null || !progressDialog.isShowing()) {
			progressDialog.show();
		}
	}

	public void hideProgress() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle bundle = getIntent().getExtras();
		// The extras must be present; a missing type falls back to 0, which means full screen.
		int type = bundle.getInt("type", 0);
		String url = bundle.getString("url");
		Logger.debug("type:" + type);
		Logger.debug("url:" + url);

		// Uses the orientation that BasicSDK.initApplication computed from the screen size.
		setRequestedOrientation(BasicSDK.screenOrientation);

		rootLayout = new RelativeLayout(this);
		this.setContentView(rootLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT));
		int screenWidth = getWindowManager().getDefaultDisplay().getWidth();
		int screenHeight = getWindowManager().getDefaultDisplay().getHeight();

		webView = new WebView(this);
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("loading. please wait…");

		LinearLayout webViewLayout = new LinearLayout(this);
		webViewLayout.setOrientation(LinearLayout.VERTICAL);
		RelativeLayout webViewTitleLayout = new RelativeLayout(this);
		RelativeLayout.LayoutParams webViewParams = null;

		switch (type) {
		case 0:
			webViewParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.FILL_PARENT);
			break;

		default:
			// The panel is 80 px narrower and 200 px shorter than the screen, so a 1080x1920
			// display gets a 1000x1720 panel centered both ways.
			webViewParams = new RelativeLayout.LayoutParams(screenWidth - 80, screenHeight - 200);
			webViewParams.addRule(RelativeLayout.CENTER_VERTICAL);
			webViewParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
			break;
		}

		rootLayout.addView(webViewLayout, webViewParams);

		ImageButton exitButton = new ImageButton(this);

		// A vertical LinearLayout stacks the title row above the WebView, and the WebView takes
		// the remaining space.
		webViewLayout.addView(webViewTitleLayout, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		webViewLayout.addView(webView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));

		RelativeLayout.LayoutParams exitButtonParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		// Pins the exit button to the right end of the title row.
		exitButtonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		webViewTitleLayout.addView(exitButton, exitButtonParams);
		exitButton.setBackgroundResource(R.drawable.mst_exit);
		exitButton.setOnClickListener(new ExitButtonListener(this));

		webView.getSettings().setJavaScriptEnabled(true);
		// The chrome and view clients receive this activity so they can react to load progress and
		// page events.
		webView.setWebChromeClient(new ProgressWebChromeClient(this));
		webView.setWebViewClient(new PageLoadWebViewClient(this));

		webView.loadUrl(url);

		// The progress dialog is shown after loading has been requested.
		showProgress();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// When the WebView has history, back steps to the previous page and consumes the key;
		// otherwise back finishes the activity and the event is still passed to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
			webView.goBack();
			return true;
		} else {
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				finish();
			}
			return super.onKeyDown(keyCode, event);
		}
	}
}
