/*
 * Holds at most one spinner in a static field. Both calls touch that field only inside
 * runOnUiThread, so showing and hiding happen on the UI thread.
 */
package com.mellerel.framework.util;

import android.app.Activity;
import android.app.ProgressDialog;

/**
 * One waiting spinner over the game while a plug-in request runs.
 */
public class ProgressBarUtil {
    private static ProgressDialog sDialog;

    public static void showProgressBar(final Activity activity) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A second show while a spinner is up does nothing, so overlapping requests share
                // one dialog.
                if (sDialog == null) {
                    sDialog = ProgressDialog.show(activity, null, null);
                }
            }
        });
    }

    public static void hideProgressBar(Activity activity) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (sDialog != null) {
                    // Clearing the field lets the next show create a new dialog. A hide when none
                    // is shown does nothing.
                    sDialog.dismiss();
                    sDialog = null;
                }
            }
        });
    }
}
