/*
 * A generic host activity: onCreate builds the model by reflection, and the two callbacks forward
 * to it only when that succeeded.
 */
package com.elvano.sdk.gtarcade;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.elvano.sdk.gtarcade.module.BaseModel;
import com.elvano.sdk.gtarcade.module.base.GtaLog;

/**
 * Hosts one screen model: the class named by the "model" extra, made with (SdkActivity, Intent).
 * Results and permission answers go on to that model.
 */
public class SdkActivity extends Activity {

    private BaseModel mModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String model = getIntent().getStringExtra("model");
        try {
            // getConstructor finds only a public constructor with exactly these two parameter
            // types, as PerPictureModel declares. A missing or null class name, a wrong signature
            // or a constructor that throws all end in the catch.
            mModel = (BaseModel) Class.forName(model).getConstructor(SdkActivity.class, Intent.class)
                    .newInstance(this, getIntent());
        } catch (Exception e) {
            GtaLog.d("SdkActivity: no model " + model + ", " + e);
            // Without a model the screen has nothing to show, so it closes at once and mModel
            // stays null.
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (mModel != null) {
            mModel.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (mModel != null) {
            mModel.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
