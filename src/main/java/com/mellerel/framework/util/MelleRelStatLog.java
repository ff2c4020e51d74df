/*
 * Writes each stats event to the debug log, then reports it with the platform's stats data
 * attached.
 */
package com.mellerel.framework.util;

import android.text.TextUtils;

import com.elvano.bcore.module.stat.StatsInternal;
import com.mellerel.bcore.platform.internal.PlatformData;

/**
 * The plug-ins' stats events, reported through the platform's stats path.
 */
public class MelleRelStatLog {
    public enum StatType {
        CUSTOM, ERROR
    }

    public static void log(StatType type, String eventId, String desc, String extra) {
        MelleRelLog.d("MelleRelStatLog", type + " " + eventId + " " + desc + " " + extra);
        // An empty desc is replaced by the event id, so the report always has a description. The
        // type reaches only the log line, not the report.
        StatsInternal.getInstance().report(eventId, TextUtils.isEmpty(desc) ? eventId : desc, extra, PlatformData.getInstance().getStatsData());
    }
}
