package com.dranonix.lollipop.agora.stats;

/**
 * A remote stream's numbers, with its delay.
 */
public class RemoteStatsData extends StatsData {
    private int videoDelay;

    public void setVideoDelay(int videoDelay) {
        this.videoDelay = videoDelay;
    }
}
