/*
 * A screen model that SdkActivity builds through its (SdkActivity, Intent) constructor. It lays
 * out a white, centered page with a message and one button directly onto the activity.
 */
package com.elvano.sdk.gtarcade.module.web;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvano.sdk.gtarcade.SdkActivity;
import com.elvano.sdk.gtarcade.module.BaseModel;

/**
 * Shown when a picture permission was denied for good: names what is missing ("gtarcade_permission"
 * extra: sdcard_permission, camera_permission or all) and leads to the app's settings.
 */
public class PerPictureModel extends BaseModel {

    public PerPictureModel(SdkActivity activity, Intent intent) {
        mSdkActivity = activity;
        String permission = intent.getStringExtra("gtarcade_permission");
        // Only the two exact names narrow the message; any other value, whether "all" or a missing
        // extra, reads "camera and storage".
        String missing = "sdcard_permission".equals(permission) ? "storage"
                : "camera_permission".equals(permission) ? "camera" : "camera and storage";

        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.setBackgroundColor(Color.WHITE);
        TextView text = new TextView(activity);
        text.setText("Access to " + missing + " is off. Turn it on in the app settings to upload a picture.");
        text.setTextColor(Color.BLACK);
        layout.addView(text);
        Button settings = new Button(activity);
        settings.setText("Settings");
        settings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the system details page of this app, where its permissions can be switched
                // on.
                mSdkActivity.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                        Uri.fromParts("package", mSdkActivity.getPackageName(), null)));
                // The activity closes right away, so returning from settings leads back past this
                // screen rather than to it.
                mSdkActivity.finish();
            }
        });
        layout.addView(settings);
        // Replaces whatever content the activity had with this page.
        activity.setContentView(layout);
    }
}
