/*
 * Builds, in code, the vertical white panel of the picture chooser: the close button, then a
 * titled section for each non-empty list of camera or gallery apps. Each app row passes its
 * UploadItem to whatever item listener is set at click time. The caller wires the close button
 * through setUIListener. The listeners may be set after the view is built, because none is read
 * until a click happens.
 */
package com.elvano.sdk.gtarcade.module.web.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * The picture chooser: a close button, then one row per camera app and one per gallery app.
 */
public class UploadLayout extends LinearLayout {

    /**
     * Receives the UploadItem of the row that was tapped.
     */
    public interface OnClickItemListener {
        void onClick(UploadItem item);
    }

    /**
     * This is null until setItemsListener is called. Each row checks it on every click, so an
     * unset listener means clicks are ignored.
     */
    private OnClickItemListener mItemsListener;
    private final Button mCloseButton;

    /**
     * The child order is fixed by the order of the addView calls: close button, camera section,
     * gallery section.
     */
    public UploadLayout(Context context, List<UploadItem> cameraItems, List<UploadItem> imageItems) {
        super(context);
        setOrientation(VERTICAL);
        setBackgroundColor(Color.WHITE);
        mCloseButton = new Button(context);
        mCloseButton.setText("Close");
        LayoutParams closeParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Gravity END on the child's layout params pushes the close button to the trailing edge of
        // the vertical layout.
        closeParams.gravity = Gravity.END;
        addView(mCloseButton, closeParams);
        addItems("Take a photo", cameraItems);
        addItems("Choose from gallery", imageItems);
    }

    private void addItems(String title, List<UploadItem> items) {
        // An empty list adds neither a title nor any rows, so a missing section leaves no stray
        // heading.
        if (items.isEmpty()) {
            return;
        }
        TextView titleView = new TextView(getContext());
        titleView.setText(title);
        titleView.setTextColor(Color.DKGRAY);
        addView(titleView);
        // Converts 48 dp to pixels for this display. For example, at density 2.0 it gives 96 px,
        // so the icon is 96 px square with a 24 px gap to the text.
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48, getResources().getDisplayMetrics());
        for (final UploadItem item : items) {
            TextView row = new TextView(getContext());
            row.setText(item.getAppName());
            row.setTextColor(Color.BLACK);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setMinHeight(size);
            row.setCompoundDrawablePadding(size / 4);
            Drawable icon = item.getAppIcon();
            if (icon != null) {
                // setCompoundDrawables uses the drawable's own bounds, so the bounds must be set
                // first or the icon would not show at the intended size.
                icon.setBounds(0, 0, size, size);
                row.setCompoundDrawables(icon, null, null, null);
            }
            // The anonymous listener captures this row's item, so each row reports its own
            // UploadItem.
            row.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mItemsListener != null) {
                        mItemsListener.onClick(item);
                    }
                }
            });
            addView(row);
        }
    }

    public void setItemsListener(OnClickItemListener listener) {
        mItemsListener = listener;
    }

    /**
     * Only the close button gets this listener. App rows report through setItemsListener instead.
     */
    public void setUIListener(View.OnClickListener listener) {
        mCloseButton.setOnClickListener(listener);
    }
}
