/*
 * Adds a transition type, a track index, a seek time and a source URL to a TimeRange.
 * copyTransitionFrom copies the base bounds and these fields into an existing object, so a clip's
 * transition can be copied in place.
 */
package com.selronex.daolib.operating.timeRange;

public class TransitionTimeRange extends TimeRange {
    /**
     * 0 is read by VideoTrackItem.hasTransition as no transition.
     */
    public int transitionType = 0;//转场效果类型
    public int trackIndex;
    public long transitionTrackSeekTime = 0;//转场轨道定位时间
    public String transitionUrl = "";//转场素材源

    public TransitionTimeRange(long startTime, long endTime) {
        super(startTime, endTime);
    }

    public void copyTransitionFrom(TransitionTimeRange range) {
        super.copyFrom(range);
        trackIndex = range.trackIndex;
        transitionType = range.transitionType;
        transitionTrackSeekTime = range.transitionTrackSeekTime;
        transitionUrl = range.transitionUrl;
    }

    @Override
    public String toString() {
        return "TransitionTimeRange{" +
                "transitionType=" + transitionType +
                ", transitionTrackStartTime=" + transitionTrackSeekTime +
                ", transitionUrl='" + transitionUrl + '\'' +
                '}';
    }
}
