/*
 * A white, centered view with an explanation and an OK button, whose action the owner supplies
 * through setDefineListener.
 */
package com.elvano.sdk.gtarcade.module.web.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Tells why the camera and storage permissions are asked for, with one confirm button.
 */
public class PermissionsHintLayout extends LinearLayout {

    /**
     * Kept as a field so that setDefineListener can attach the action after construction.
     */
    private final Button mDefineButton;

    public PermissionsHintLayout(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        setBackgroundColor(Color.WHITE);
        TextView text = new TextView(context);
        text.setText("To take or choose a picture, allow access to the camera and to storage.");
        text.setTextColor(Color.BLACK);
        addView(text);
        mDefineButton = new Button(context);
        mDefineButton.setText("OK");
        addView(mDefineButton);
    }

    /**
     * Until this is called, OK does nothing; a later call replaces the earlier listener.
     */
    public void setDefineListener(View.OnClickListener listener) {
        mDefineButton.setOnClickListener(listener);
    }
}
