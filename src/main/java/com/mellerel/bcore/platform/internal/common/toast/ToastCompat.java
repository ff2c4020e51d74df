/*
 * Wraps a system Toast built by Toast.makeText and forwards the show, view, gravity and duration
 * calls to it. Callers work with this type while the wrapped toast does the work.
 */
package com.mellerel.bcore.platform.internal.common.toast;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

/**
 * A Toast that hands every setting and show() on to the system toast it wraps.
 */
public class ToastCompat extends Toast {
    private final Toast mToast;

    public ToastCompat(Context context, Toast base) {
        // super(context) builds a Toast of this class's own. Only the methods overridden below
        // reach mToast; others, such as cancel or setText, act on the instance built here.
        super(context);
        mToast = base;
    }

    public static ToastCompat makeText(Context context, CharSequence text, int duration) {
        return new ToastCompat(context, Toast.makeText(context, text, duration));
    }

    @Override
    public void show() {
        mToast.show();
    }

    @Override
    public void setView(View view) {
        mToast.setView(view);
    }

    @Override
    public View getView() {
        return mToast.getView();
    }

    @Override
    public void setGravity(int gravity, int xOffset, int yOffset) {
        mToast.setGravity(gravity, xOffset, yOffset);
    }

    @Override
    public void setDuration(int duration) {
        mToast.setDuration(duration);
    }
}
