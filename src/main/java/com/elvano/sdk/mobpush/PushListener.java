package com.elvano.sdk.mobpush;

import com.elvano.sdk.mobpush.config.PushBean;

/**
 * Receives every result MobPushManager reports: the function name, the result and a PushCode.
 */
public interface PushListener {
    void onResult(String funcName, PushBean result, int code);

    void onResult(String funcName, String result, int code);
}
