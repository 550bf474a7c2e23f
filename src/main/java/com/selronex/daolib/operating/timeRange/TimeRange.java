/*
 * Base time span with start, end and transition time; the filter, subtitle, clip and transition
 * ranges extend it. copyFrom copies only the two bounds.
 */
package com.selronex.daolib.operating.timeRange;

import java.io.Serializable;

public class TimeRange implements Serializable {
    public long startTime;//开始时间
    public long endTime;//结束时间
    public long transitionTime;//过渡时间

    public TimeRange(long startTime, long endTime) {
        this.startTime = startTime;
        this.endTime = endTime;
    }

    /**
     * transitionTime is not copied and keeps its current value.
     */
    public void copyFrom(TimeRange timeRange) {
        startTime = timeRange.startTime;
        endTime = timeRange.endTime;
    }


    @Override
    public String toString() {
        return "TimeRange{" +
                "startTime=" + startTime +
                ", endTime=" + endTime +
                '}';
    }
}
