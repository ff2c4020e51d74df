package com.mellerel.bcore.platform.internal.callback;

/**
 * Answer of PlatformHttp.getOrderId: status 1 is success; msg is the server's whole reply (or the
 * error text), orderid the new order id ("" on failure).
 */
public interface IOrderCallback {
    void onFinish(int status, String msg, String orderid);
}
