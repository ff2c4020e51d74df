package com.elvano.su.platform.utils;

public interface IOrderIdSuccessCallBack {
    /** relpid: the store product to buy; orderId: the order id of the server. */
    void onSuccess(String relpid, String orderId);
}
