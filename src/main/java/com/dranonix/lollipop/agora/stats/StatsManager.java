package com.dranonix.lollipop.agora.stats;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds the stats entry of each stream in a call by uid, 0 being the local one; off unless enabled.
 */
public class StatsManager {
    private final Map<Integer, StatsData> mDataMap = new HashMap<>();
    private boolean mEnabled = false;

    public boolean isEnabled() {
        return mEnabled;
    }

    public StatsData getStatsData(int uid) {
        return mDataMap.get(uid);
    }
}
