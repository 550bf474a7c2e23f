/*
 * Adds trim bounds and a transition time to a TimeRange, for the trimmed part of one clip's
 * source. clone copies every field, while copyClipFrom copies only the two trim bounds and the two
 * base bounds.
 */
package com.selronex.daolib.operating.timeRange;

import java.io.Serializable;

public class ClipTimeRange extends TimeRange implements Serializable {
    public long startClipTime;//裁剪起始时间
    public long endClipTime;//裁剪结束时间
    public long transitionClipTime;//转场时间

    public ClipTimeRange(long startTime, long endTime) {
        super(startTime, endTime);
    }

    @Override
    public ClipTimeRange clone() {
        ClipTimeRange timeRange = new ClipTimeRange(startTime, endTime);
        timeRange.startClipTime = startClipTime;
        timeRange.endClipTime = endClipTime;
        timeRange.transitionClipTime = transitionClipTime;
        timeRange.transitionTime = transitionTime;
        return timeRange;
    }

    /**
     * transitionClipTime and transitionTime are not copied here and keep the values they had.
     */
    public void copyClipFrom(ClipTimeRange timeRange) {
        startClipTime = timeRange.startClipTime;
        endClipTime = timeRange.endClipTime;
        startTime = timeRange.startTime;
        endTime = timeRange.endTime;
    }


    @Override
    public String toString() {
        return "ClipTimeRange{" +
                "startClipTime=" + startClipTime +
                ", endClipTime=" + endClipTime +
                ", transitionClipTime=" + transitionClipTime +
                '}';
    }
}
