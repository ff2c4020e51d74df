package com.mellerel.formobpush;

import com.elvano.sdk.mobpush.config.PushBean;

/**
 * A push result with a PushBean as its data, sent as JSON.
 */
public class DataBean {
    private int code;
    private String msg;
    private PushBean data;

    public void setCode(int code) {
        this.code = code;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setData(PushBean data) {
        this.data = data;
    }
}
