/*
 * Puts the params entry "text", cast to CharSequence, on the system clipboard as plain text
 * labelled "Copied Text", using the application context held in SDKUtils.
 */
package com.utils.core;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import java.util.HashMap;

final class ClipboardCopier implements Runnable {
    final HashMap params;

    ClipboardCopier(HashMap params) {
        this.params = params;
    }

    @Override
    public void run() {
        ClipboardManager cm = (ClipboardManager) SDKUtils.appContext.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData data = ClipData.newPlainText("Copied Text", (CharSequence) this.params.get("text"));
        cm.setPrimaryClip(data);
    }
}
