/*
 * A single static call builds a fresh AlertDialog each time, inside a Runnable posted to the
 * activity's UI thread, so callers on any thread may use it. The two one-method interfaces are how
 * the caller learns the choice, and nothing is kept between calls.
 */
package com.elvano.bcore.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * A confirm dialog with two buttons: 确定 runs the define listener, 取消 (or closing the dialog)
 * runs the cancel listener. It is shown on the activity's UI thread.
 */
public class ButtonDialog {

    public interface onDefineListener {
        void onClick();
    }

    public interface onCancelListener {
        void onCancel();
    }

    /**
     * Both listeners must be non-null, because each is called with no check; title and msg go to
     * the dialog unchanged.
     */
    public static void show(final Activity activity, final String title, final String msg,
                            final onDefineListener defineListener, final onCancelListener cancelListener) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new AlertDialog.Builder(activity)
                        .setTitle(title)
                        .setMessage(msg)
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // AlertDialog buttons dismiss the dialog rather than cancel it, so
                                // the cancel listener does not also run after this one.
                                defineListener.onClick();
                            }
                        })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The button calls cancel instead of leaving the default dismiss,
                                // and only cancel fires the OnCancelListener below.
                                dialog.cancel();
                            }
                        })
                        .setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                cancelListener.onCancel();
                            }
                        })
                        .show();
            }
        });
    }
}
