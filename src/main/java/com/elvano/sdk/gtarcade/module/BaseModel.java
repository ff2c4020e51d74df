package com.elvano.sdk.gtarcade.module;

import android.content.Intent;

import com.elvano.sdk.gtarcade.SdkActivity;

/**
 * One screen shown by SdkActivity; it gets the activity's results and permission answers.
 */
public class BaseModel {

    protected SdkActivity mSdkActivity;

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }
}
