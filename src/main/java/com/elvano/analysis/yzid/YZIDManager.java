package com.elvano.analysis.yzid;

import android.content.Context;

/**
 * Starts the device-info report of the YZID part when the analysis SDK starts.
 */
public class YZIDManager {
    private static final YZIDManager instance = new YZIDManager();

    public static YZIDManager getInstance() {
        return instance;
    }

    public void init(Context context, boolean isForeign) {
        YZIDDeviceInfoReportHelper.getInstance().start(context);
    }
}
