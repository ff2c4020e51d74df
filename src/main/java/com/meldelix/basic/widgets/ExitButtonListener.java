/*
 * Click listener that finishes the activity given at construction, on any click of the view it is
 * attached to.
 */
package com.meldelix.basic.widgets;

import android.app.Activity;
import android.view.View;

/**
 * Closes the web view screen.
 */
class ExitButtonListener implements View.OnClickListener {
	final Activity activity;

	ExitButtonListener(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
