/*
 * Hands back a verify request's status and its message text.
 */
package com.mellerel.framework.platform;

public interface IVerifyCallBack {
    void callBack(int status, String msg);
}
