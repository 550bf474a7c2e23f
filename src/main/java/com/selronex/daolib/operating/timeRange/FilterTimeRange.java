/*
 * A TimeRange with a filter name, a crop index and a rotation; clone copies all of these along
 * with the bounds and transitionTime.
 */
package com.selronex.daolib.operating.timeRange;

public class FilterTimeRange extends TimeRange {
    public String filterName;
    public int cropIndex;
    public int rotate;

    public FilterTimeRange(long startTime, long endTime, String filterName) {
        super(startTime, endTime);
        this.filterName = filterName;
    }


    @Override
    public FilterTimeRange clone() {
        FilterTimeRange range = new FilterTimeRange(startTime, endTime, filterName);
        range.cropIndex = cropIndex;
        range.rotate = rotate;
        range.transitionTime = transitionTime;
        return range;
    }

    @Override
    public String toString() {
        return "FilterTimeRange{" +
                "filterName='" + filterName + '\'' +
                ", startTime=" + startTime +
                ", endTime=" + endTime +
                ", transitionTime=" + transitionTime +
                '}';
    }
}
