/*
 * Shows a permission hint screen inside SdkActivity and, when its confirm button is pressed,
 * reports back to the caller through the activity result and finishes. The "repetition" extra read
 * at construction picks the result code: "yes" gives 405, while "no", an empty value or a missing
 * extra gives 404.
 */
package com.elvano.sdk.gtarcade.module.web;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.elvano.sdk.gtarcade.SdkActivity;
import com.elvano.sdk.gtarcade.module.BaseModel;
import com.elvano.sdk.gtarcade.module.web.view.PermissionsHintLayout;

public class PermissionsHintModel extends BaseModel {
    /**
     * Stays null unless the launching intent carries a non-empty "repetition" extra.
     */
    private String repetition;

    public PermissionsHintModel(SdkActivity activity, Intent intent){
        this.mSdkActivity = activity;

        if (intent != null) {
            if(!TextUtils.isEmpty(intent.getStringExtra("repetition"))) {
                repetition = intent.getStringExtra("repetition");
            }
        }

        PermissionsHintLayout permissionsHintLayout = new PermissionsHintLayout(activity);
        mSdkActivity.setContentView(permissionsHintLayout);
        permissionsHintLayout.setDefineListener(mDefineListener);
    }

    View.OnClickListener mDefineListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(!TextUtils.isEmpty(repetition) && repetition.equals("yes")) {
                // UploadModel re-requests storage and camera permissions only when its request 505
                // comes back with 405; with 404 it does nothing.
                mSdkActivity.setResult(405);
            }else{
                mSdkActivity.setResult(404);
            }

            mSdkActivity.finish();
        }
    };
}
