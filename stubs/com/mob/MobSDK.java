/*
 * Stand-in for MobSDK (MobTech's base SDK, served by no registry): keeps the application context
 * the push and share stand-ins work with. There is no MobTech server, so the privacy consent
 * needs no sending and is answered as done.
 */
package com.mob;

import android.content.Context;

public class MobSDK {
    private static Context context;

    public static void init(Context ctx) {
        context = ctx.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }

    public static void submitPolicyGrantResult(boolean granted, OperationCallback<Void> callback) {
        if (callback != null) {
            callback.onComplete(null);
        }
    }
}
