/*
 * Result codes: 1 for success, and negative values for JSON failures in login verify and order-id
 * requests.
 */
package com.mellerel.framework;

public class ErrorCode {
    public static final int SUCCESS = 1;
    public static final int LOGIN_VERIFY_JSON_ERROR = -10105;
    public static final int GET_ORDER_ID_JSON_ERROR = -10203;
}
