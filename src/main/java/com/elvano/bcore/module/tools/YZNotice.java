/*
 * Builds a dismissible notice dialog in its constructor with both text views hidden. setTitle and
 * setContent each fill one view and make it visible, so only the parts that were set appear.
 * Callers create it, set the texts, then call the inherited show().
 */
package com.elvano.bcore.module.tools;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A notice with a title and a content text and no buttons; a touch outside or back closes it.
 * Its views are built in code.
 */
public class YZNotice extends Dialog {
    final TextView mTitle;
    final TextView mContent;

    public YZNotice(Activity activity) {
        super(activity);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 16 dp in pixels, for example 48 px at density 3.0.
        int pad = (int) (16 * activity.getResources().getDisplayMetrics().density);
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(pad, pad, pad, pad);
        layout.setBackgroundColor(Color.WHITE);
        mTitle = new TextView(activity);
        mTitle.setTextColor(Color.BLACK);
        mTitle.setTextSize(18);
        mTitle.setTypeface(Typeface.DEFAULT_BOLD);
        // GONE takes no room, so an unset title leaves no blank line above the content.
        mTitle.setVisibility(View.GONE);
        mContent = new TextView(activity);
        mContent.setTextColor(Color.DKGRAY);
        mContent.setTextSize(15);
        // Only top padding, because the content is the last view and the layout's padding already
        // closes the bottom.
        mContent.setPadding(0, pad / 2, 0, 0);
        mContent.setVisibility(View.GONE);
        layout.addView(mTitle);
        layout.addView(mContent);
        setContentView(layout);
        // Combined with the default cancelable state, both an outside touch and back close the
        // notice.
        setCanceledOnTouchOutside(true);
    }

    public void setTitle(String title) {
        mTitle.setText(title);
        // The view becomes visible on every call, even for an empty string.
        mTitle.setVisibility(View.VISIBLE);
    }

    public void setContent(String content) {
        mContent.setText(content);
        mContent.setVisibility(View.VISIBLE);
    }
}
