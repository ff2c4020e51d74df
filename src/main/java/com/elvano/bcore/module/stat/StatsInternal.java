package com.elvano.bcore.module.stat;

import com.elvano.analysis.AnalysisSDK;

/**
 * Reporter of the SDK's own events (the platform module's login, pay, role events).
 */
public class StatsInternal {

    private static final StatsInternal mInstance = new StatsInternal();

    public static StatsInternal getInstance() {
        return mInstance;
    }

    /** Stores the event through AnalysisSDK, with the platform's stats data as its extra. */
    public boolean report(String eventId, String eventLabel, String desc, String extra) {
        return AnalysisSDK.getInstance().reportEvent(eventId, eventLabel, desc, "", extra);
    }
}
