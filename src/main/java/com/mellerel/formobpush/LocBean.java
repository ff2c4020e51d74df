/*
 * Carries one local notification's fields, each kept as a String even where it holds a flag or a
 * date, set one at a time through setters.
 */
package com.mellerel.formobpush;

/**
 * A local notification as the caller gave it, under the caller's key names.
 */
public class LocBean {
    private String alertBody;
    private String alertTitle;
    /**
     * isAlarm and fireDate stay as the text the caller sent; nothing here parses them.
     */
    private String isAlarm;
    private String identifier;
    private String fireDate;

    public void setAlertBody(String alertBody) {
        this.alertBody = alertBody;
    }

    public void setAlertTitle(String alertTitle) {
        this.alertTitle = alertTitle;
    }

    public void setIsAlarm(String isAlarm) {
        this.isAlarm = isAlarm;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public void setFireDate(String fireDate) {
        this.fireDate = fireDate;
    }
}
