package com.mellerel.formobpush;

/**
 * A push result with a string as its data, sent as JSON.
 */
public class StringBean {
    private int code;
    private String msg;
    private String data;

    public void setCode(int code) {
        this.code = code;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setData(String data) {
        this.data = data;
    }
}
