/*
 * Holds integer result codes: 0 for success, 1 for failure, and negative push, BIND_USER_FA,
 * ADD_TAGS_FA and DELL_TAGS_FA codes.
 */
package com.elvano.sdk.mobpush.config;

public class PushCode {
    public static final int SUCCESS = 0;
    public static final int FAILED = 1;
    public static final int PUSH = -2100;
    public static final int BIND_USER_FA = -2110;
    public static final int ADD_TAGS_FA = -2120;
    public static final int DELL_TAGS_FA = -2130;
}
