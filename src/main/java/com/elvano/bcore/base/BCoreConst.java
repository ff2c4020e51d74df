package com.elvano.bcore.base;

/**
 * Result codes, result keys and callback names shared by the modules.
 */
public class BCoreConst {

    /** SDKUtils treats code 1 as success. */
    public static final int CODE_SUCCESS = 1;
    public static final int CODE_FAILED = 0;
    public static final String CODE_MSG = "msg";

    public static class tools {
        public static final String CALLBACK_ALERT = "alert";
        public static final String CALLBACK_GET_CLINETIPINFO = "getClientIPInfo";
    }

    public static class stats {
        public static final String CALLBACK_REPORT = "report";
    }
}
