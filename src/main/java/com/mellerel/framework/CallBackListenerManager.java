/*
 * Forwards the plug-in helpers' login, pay and order-id results to the PlatformCallback singleton,
 * unchanged except as noted below.
 */
package com.mellerel.framework;

import com.mellerel.bcore.platform.PlatformCallback;

/**
 * Hands the plug-in helpers' login, pay and order-id results to the platform module's callbacks.
 */
public class CallBackListenerManager {
    private static final CallBackListenerManager sInstance = new CallBackListenerManager();

    public static CallBackListenerManager getInstance() {
        return sInstance;
    }

    public void callLoginResult(String msg, int status) {
        PlatformCallback.getInstance().loginResult(msg, status);
    }

    public void callPayResult(String msg, int status) {
        PlatformCallback.getInstance().payResult(msg, status);
    }

    /**
     * msg and status are dropped; only the order id reaches the callback.
     */
    public void callGetOrderIdSuccessResult(String msg, int status, String orderId) {
        PlatformCallback.getInstance().orderIdResult(orderId);
    }
}
