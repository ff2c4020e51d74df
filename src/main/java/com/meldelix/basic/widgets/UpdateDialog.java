package com.meldelix.basic.widgets;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * The update progress dialog: a spinner with its message, not cancelable.
 */
public class UpdateDialog extends ProgressDialog {

	public UpdateDialog(Context context, String message) {
		super(context);
		setMessage(message);
		setCancelable(false);
	}
}
