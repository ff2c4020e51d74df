/*
 * Gathers title, content and button labels through setters and builds the views only inside
 * show(), reading the fields at that moment. Setter calls made after show() affect only a later
 * show(). A null title or content is simply left out of the layout. The dialog ignores the back
 * key and outside touches, so with items present a button is the only way to close it.
 */
package com.elvano.bcore.module.tools;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A dialog with a title, a content text and one button per item, each button's tag its Integer
 * index. A click closes the dialog and hands the button to the listener. ToolsHandler may build it
 * off the UI thread, so the views are made in show(), which runs on it.
 */
public class ToolsDialog {
    private final Activity mActivity;
    private String mTitle;
    private String mContent;
    private OnClickListener mListener;
    /**
     * Starts as an empty array, so show() builds an empty button row when setButtonEvent was never
     * called.
     */
    private String[] mItems = new String[0];

    public ToolsDialog(Activity activity) {
        mActivity = activity;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public void setContent(String content) {
        mContent = content;
    }

    /**
     * Listener and labels are replaced together; every button of the next show() shares this one
     * listener.
     */
    public void setButtonEvent(OnClickListener listener, String[] items) {
        mListener = listener;
        mItems = items;
    }

    public void show() {
        final Dialog dialog = new Dialog(mActivity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 16 dp converted to pixels; at density 2.0 this gives 32 px, at 3.0 it gives 48 px.
        int pad = (int) (16 * mActivity.getResources().getDisplayMetrics().density);
        LinearLayout layout = new LinearLayout(mActivity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(pad, pad, pad, pad);
        layout.setBackgroundColor(Color.WHITE);
        if (mTitle != null) {
            TextView title = new TextView(mActivity);
            title.setText(mTitle);
            title.setTextColor(Color.BLACK);
            title.setTextSize(18);
            title.setTypeface(Typeface.DEFAULT_BOLD);
            layout.addView(title);
        }
        if (mContent != null) {
            TextView content = new TextView(mActivity);
            content.setText(mContent);
            content.setTextColor(Color.DKGRAY);
            content.setTextSize(15);
            // Half the padding above and below the content, for example 16 px each at density 2.0.
            content.setPadding(0, pad / 2, 0, pad / 2);
            layout.addView(content);
        }
        LinearLayout buttons = new LinearLayout(mActivity);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        for (int i = 0; i < mItems.length; i++) {
            Button button = new Button(mActivity);
            button.setText(mItems[i]);
            // The listener can tell the buttons apart only through this tag, because all of them
            // share one listener.
            button.setTag(Integer.valueOf(i));
            button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog is dismissed before the listener runs, so the listener acts after
                    // the dialog has begun closing.
                    dialog.dismiss();
                    // With no listener set, a click only closes the dialog.
                    if (mListener != null) {
                        mListener.onClick(v);
                    }
                }
            });
            // A width of 0 with weight 1 shares the row equally; three buttons each take a third
            // of it.
            buttons.addView(button, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        }
        layout.addView(buttons);
        dialog.setContentView(layout);
        // Back cannot close it, so the choice must come from a button.
        dialog.setCancelable(false);
        dialog.show();
    }
}
