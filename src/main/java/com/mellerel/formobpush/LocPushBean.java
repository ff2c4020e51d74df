package com.mellerel.formobpush;

/**
 * The result of adding a local notification, sent as JSON.
 */
public class LocPushBean {
    private int code;
    private String msg;
    private LocBean data;

    public void setCode(int code) {
        this.code = code;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setData(LocBean data) {
        this.data = data;
    }
}
