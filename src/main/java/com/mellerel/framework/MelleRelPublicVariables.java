/*
 * Shared string keys: the config key of the SDK config id and a stat event name.
 */
package com.mellerel.framework;

public class MelleRelPublicVariables {
    public static final String OSDK_CONFIG_ID = "osdk_conf_id";
    public static final String STAT_EVENT_LOGIN_VERIFY_BEGIN = "LoginVerifyBegin";
}
