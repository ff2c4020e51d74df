package com.elvano.analysis.internal;

import android.content.Context;

/**
 * Device helpers of the custom-data report.
 */
public final class ToolsShaoSan {

    public static String getDeviceId(Context context) {
        return Tools.getDeviceId(context);
    }
}
