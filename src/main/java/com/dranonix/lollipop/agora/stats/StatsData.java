package com.dranonix.lollipop.agora.stats;

/**
 * Video numbers of one stream in a call, as the engine reports them.
 */
public abstract class StatsData {
    protected int width;
    protected int height;
    protected int framerate;

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setFramerate(int framerate) {
        this.framerate = framerate;
    }
}
