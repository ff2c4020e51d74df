/*
 * Handles the agree button of the user-agreement dialog: stores acceptance as "isRead" in
 * preferences, starts the platform login with a null argument, then dismisses the dialog.
 */
package com.mellerel.framework.userAgreement;

import android.view.View;

import com.mellerel.bcore.platform.PlatformHandler;
import com.mellerel.framework.constant.PreferenceTools;

class UserAgreementAgreeListener implements View.OnClickListener {
    final UserAgreementDialog dialog;

    UserAgreementAgreeListener(UserAgreementDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {

        //同意
        PreferenceTools.saveBoolean(dialog.mContext, "isRead", true);
        PlatformHandler.getInstance().loginReal(null);
        dialog.myDimiss();
    }
}
