package com.mellerel.framework.userAgreement;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;

import com.mellerel.framework.constant.PreferenceTools;

/**
 * Shows an agreement page (privacy or user service). Until the user has agreed ("isRead"), it
 * has an agree button, which saves the agreement and goes on with the login
 * (UserAgreementAgreeListener); 关闭 only closes it.
 */
public class UserAgreementDialog extends Dialog {
    final Context mContext;
    final WebView mWebView;

    public UserAgreementDialog(Context context, String url) {
        super(context);
        mContext = context;
        setTitle("用户协议");

        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        mWebView = new WebView(context);
        mWebView.loadUrl(url);
        layout.addView(mWebView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));

        LinearLayout buttons = new LinearLayout(context);
        if (!PreferenceTools.getBoolean(context, "isRead")) {
            Button agree = new Button(context);
            agree.setText("同意");
            agree.setOnClickListener(new UserAgreementAgreeListener(this));
            buttons.addView(agree);
        }
        Button close = new Button(context);
        close.setText("关闭");
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                myDimiss();
            }
        });
        buttons.addView(close);
        layout.addView(buttons);
        setContentView(layout);
    }

    void myDimiss() {
        if (isShowing()) {
            dismiss();
        }
    }
}
