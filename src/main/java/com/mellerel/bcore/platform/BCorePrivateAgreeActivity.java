/*
 * Opens the privacy or terms-of-service dialog for the latest activity given, using URLs stored in
 * PlatformData. One instance is cached and replaced whenever a different activity is passed in.
 * The URLs are read at each call, so they reflect whatever the server answer has set by then.
 */
package com.mellerel.bcore.platform;

import android.app.Activity;

import com.mellerel.bcore.platform.internal.PlatformData;
import com.mellerel.framework.userAgreement.UserAgreementDialog;

/**
 * Shows the agreement pages whose URLs the server gave at init, over the given activity.
 */
public class BCorePrivateAgreeActivity {
    private static BCorePrivateAgreeActivity mInstance;

    private final Activity mActivity;

    private BCorePrivateAgreeActivity(Activity activity) {
        mActivity = activity;
    }

    public static BCorePrivateAgreeActivity getInstance(Activity activity) {
        // A new instance is made when the activity changes, so dialogs are never built on an
        // activity that was passed in earlier.
        if (null == mInstance || mInstance.mActivity != activity) {
            mInstance = new BCorePrivateAgreeActivity(activity);
        }
        return mInstance;
    }

    public void showPari() {
        // The URL is read at call time. Before the agreement request succeeds, the dialog gets the
        // initial value held in PlatformData.
        new UserAgreementDialog(mActivity, PlatformData.getInstance().getPrivacyUrl()).show();
    }

    public void showTermsOfService() {
        new UserAgreementDialog(mActivity, PlatformData.getInstance().getUserServiceUrl()).show();
    }
}
