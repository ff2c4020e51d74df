/*
 * Hands back the order id request's status, message and order id.
 */
package com.mellerel.framework.platform;

public interface IGetOrderIdCallBack {
    void callBack(int status, String msg, String orderId);
}
