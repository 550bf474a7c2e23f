/*
 * Read-only record of one scene slice: its index, start time, duration and rewind flag. Every
 * field carries @Expose, so Gson's expose-only mode maps all of them.
 */
package com.jalrilio.magic.bean;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public final class ScenesBean implements Serializable {

    @Expose
    private int index;

    /**
     * There is no getter for this field; only toString exposes it.
     */
    @Expose
    private boolean isRewind;

    @Expose
    private double startTime;

    @Expose
    private double duration;

    public final double getDuration() {
        return this.duration;
    }

    public final int getIndex() {
        return this.index;
    }

    public final double getStartTime() {
        return this.startTime;
    }

    @Override
    public String toString() {
        return "{ScenesBean:{"
                + "index:" + this.index
                + ",isRewind:" + this.isRewind
                + ",startTime:" + this.startTime
                + ",duration:" + this.duration
                + "}}";
    }
}
