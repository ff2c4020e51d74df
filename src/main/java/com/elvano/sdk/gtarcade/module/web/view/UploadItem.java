/*
 * A plain mutable holder that describes one picture app by its icon, label, package name and a
 * request-code type, with no checks on what is set.
 */
package com.elvano.sdk.gtarcade.module.web.view;

import android.graphics.drawable.Drawable;

/**
 * One app that can take (UploadModel.CAMERA_REQ) or pick (UploadModel.IMAGE_REQ) a picture.
 */
public class UploadItem {
    private Drawable appIcon;
    private String appName;
    private String packageName;
    /**
     * Starts at 0 until setType is called; nothing in this class checks it against the two request
     * codes.
     */
    private int type;

    public Drawable getAppIcon() {
        return appIcon;
    }

    public void setAppIcon(Drawable appIcon) {
        this.appIcon = appIcon;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
