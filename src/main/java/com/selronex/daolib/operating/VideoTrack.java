/*
 * Models an editing timeline in memory: a list of video clips, plus track-wide filter and subtitle
 * ranges. Each clip keeps its source facts, its trim range, its timeline position, two filter
 * slots, a transition and lazily built thumbnail lists. clone copies the track by cloning each
 * item, filter range and subtitle range in turn, so the copy's lists and range objects are
 * separate from the source's. The getters hand out the live mutable lists, so callers edit the
 * track by changing them in place.
 */
package com.selronex.daolib.operating;

import com.google.gson.annotations.Until;
import com.selronex.daolib.operating.timeRange.ClipTimeRange;
import com.selronex.daolib.operating.timeRange.FilterTimeRange;
import com.selronex.daolib.operating.timeRange.SubtitleTimeRange;
import com.selronex.daolib.operating.timeRange.TimeRange;
import com.selronex.daolib.operating.timeRange.TransitionTimeRange;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class VideoTrack implements Serializable {
    //有多个片段
    private final List<VideoTrackItem> trackList;
    //支持多次滤镜特效
    private final List<FilterTimeRange> mFilterTimeRanges;
    //支持多个字幕
    private final List<SubtitleTimeRange> mSubtitleTimeRanges;

    public VideoTrack() {
        trackList = new ArrayList<>();
        mFilterTimeRanges = new ArrayList<>();
        mSubtitleTimeRanges = new ArrayList<>();
    }

    /**
     * Builds an empty track, then fills its three lists with per-element clones in source order;
     * the two tracks share no list and no range object.
     */
    @Override
    public VideoTrack clone() {
        VideoTrack videoTrack = new VideoTrack();
        for (VideoTrackItem item : trackList) {
            videoTrack.trackList.add(item.clone());
        }
        for (FilterTimeRange timeRange : mFilterTimeRanges) {
            videoTrack.mFilterTimeRanges.add(timeRange.clone());
        }
        for (SubtitleTimeRange timeRange : mSubtitleTimeRanges) {
            videoTrack.mSubtitleTimeRanges.add(timeRange.clone());
        }
        return videoTrack;
    }

    /**
     * Returns the live list, not a copy, so adding or removing here changes this track.
     */
    public List<FilterTimeRange> getFilterTimeRanges() {
        return mFilterTimeRanges;
    }

    public List<SubtitleTimeRange> getSubtitleTimeRanges() {
        return mSubtitleTimeRanges;
    }

    public List<VideoTrackItem> getTrackList() {
        return trackList;
    }

    /**
     * Returns the same list object as getTrackList; both names reach one shared list.
     */
    public List<VideoTrackItem> getTrackItems() {
        return trackList;
    }

    /**
     * Neither FilterTimeRange nor TimeRange overrides equals, so contains and remove match only
     * the same instance; an equal-valued copy stays in the list.
     */
    public void removeFilterTimeRange(FilterTimeRange timeRange) {
        if (mFilterTimeRanges.contains(timeRange)) {
            mFilterTimeRanges.remove(timeRange);
        }
    }

    /**
     * Prints only the clip list; filter and subtitle ranges are left out.
     */
    @Override
    public String toString() {
        return "VideoTrack{" +
                "trackList=" + trackList +
                '}';
    }


    /**
     * One clip on the track: fixed source facts (type, parent index, URL, size), editable playback
     * settings, and range objects that are created once and then changed in place.
     */
    public static class VideoTrackItem implements Serializable {
        public final int videoTrackType;//视频片段轨道类型
        public int index;//第几个轨道（0,1,2,3....）
        public final int parentIndex;//复合轨道父索引

        public final String sourceUrl;//视频源地址
        public long duration;//视频源持续时长
        public int frameRate = 30;//原视频帧率
        public int rotation;//视频原始角度
        public float initScaleOffset;//视频初始缩放比例
        public float speed = 1.0f;//倍速播放

        public final int width;//视频宽度
        public final int height;//视频高度
        /**
         * Gson leaves out these thumbnail lists when it is built with setVersion at 1 or above;
         * with no version set the annotation has no effect.
         */
        @Until(value = 1)
        private List<Thumb> mThumbList;//视频缩略图收集
        @Until(value = 1)
        private List<Thumb> maxThumbList;//长尺寸的视频缩略图收集

        public final FilterAdjustmentParameter mParameter = new FilterAdjustmentParameter();//调节参数
        private final ClipTimeRange selfRange = new ClipTimeRange(0, 0);//裁剪时间
        private final TimeRange timeLineRange = new TimeRange(0, 0);//位于时间线的
        /**
         * Two fixed slots; a slot may stay null, and clone keeps the null.
         */
        private final FilterTimeRange[] mFilterTimeRanges = new FilterTimeRange[2];//支持两个滤镜效果
        private final TransitionTimeRange mTransitionTimeRange = new TransitionTimeRange(0, 0);//转场

        /**
         * The trim range starts as 0 to duration, so a new clip covers its whole source until it
         * is trimmed.
         */
        public VideoTrackItem(int videoTrackType, int index, int parentIndex, String sourceUrl, long duration, int width, int height) {
            this.videoTrackType = videoTrackType;
            this.index = index;
            this.parentIndex = parentIndex;
            this.sourceUrl = sourceUrl;
            this.duration = duration;
            this.width = width;
            this.height = height;
            selfRange.endTime = duration;
        }

        /**
         * The constructor sets the fixed fields, then the loose fields and every range object are
         * copied one by one.
         */
        @Override
        public VideoTrackItem clone() {
            VideoTrackItem item = new VideoTrackItem(videoTrackType, index, parentIndex, sourceUrl, duration, width, height);
            item.frameRate = frameRate;
            item.rotation = rotation;
            item.initScaleOffset = initScaleOffset;
            item.speed = speed;
            // A null source list stays null in the clone, because the getter that creates a list
            // is called only when the source has one; the new lists hold the same Thumb objects.
            if (mThumbList != null) {
                item.getThumbList().addAll(mThumbList);
            }
            if (maxThumbList != null) {
                item.getMaxThumbList().addAll(maxThumbList);
            }
            // copyClipFrom replaces the endTime the constructor set from duration, so the clone
            // gets the source's current trim bounds.
            item.selfRange.copyClipFrom(selfRange);
            item.timeLineRange.copyFrom(timeLineRange);
            item.mParameter.copyFrom(mParameter);
            for (int i = 0; i < mFilterTimeRanges.length; i++) {
                //copy
                item.mFilterTimeRanges[i] = mFilterTimeRanges[i] == null ? null : mFilterTimeRanges[i].clone();
            }
            item.mTransitionTimeRange.copyTransitionFrom(mTransitionTimeRange);
            return item;
        }

        public long getDuration() {
            return duration;
        }

        public FilterAdjustmentParameter getParameter() {
            return mParameter;
        }

        public FilterTimeRange[] getFilterTimeRanges() {
            return mFilterTimeRanges;
        }

        public int getFrameRate() {
            return frameRate;
        }

        public int getHeight() {
            return height;
        }

        public int getIndex() {
            return index;
        }

        public float getInitScaleOffset() {
            return initScaleOffset;
        }

        /**
         * Built on first call, so a clip whose thumbnails were never asked for serialises with a
         * null list.
         */
        public List<Thumb> getMaxThumbList() {
            if (maxThumbList == null) {//第一次创建
                maxThumbList = new ArrayList<>();
            }
            return maxThumbList;
        }

        public int getParentIndex() {
            return parentIndex;
        }

        public int getRotation() {
            return rotation;
        }

        public ClipTimeRange getSelfRange() {
            return selfRange;
        }

        public String getSourceUrl() {
            return sourceUrl;
        }

        public float getSpeed() {
            return speed;
        }

        public List<Thumb> getThumbList() {
            if (mThumbList == null) {//第一次创建
                mThumbList = new ArrayList<>();
            }
            return mThumbList;
        }

        public TimeRange getTimeLineRange() {
            return timeLineRange;
        }

        public TransitionTimeRange getTransitionTimeRange() {
            return mTransitionTimeRange;
        }

        public int getVideoTrackType() {
            return videoTrackType;
        }

        public int getWidth() {
            return width;
        }

        /**
         * A transition type of 0 means no transition; any other value counts as one.
         */
        public boolean hasTransition() {
            return mTransitionTimeRange.transitionType != 0;
        }

        @Override
        public String toString() {
            return "VideoTrackItem{" +
                    "index=" + index +
                    ", parentIndex=" + parentIndex +
                    ", sourceUrl='" + sourceUrl + '\'' +
                    ", duration=" + duration +
                    ", frameRate=" + frameRate +
                    ", rotation=" + rotation +
                    ", initScaleOffset=" + initScaleOffset +
                    ", width=" + width +
                    ", height=" + height +
                    ", mThumbList=" + mThumbList +
                    ", maxThumbList=" + maxThumbList +
                    ", selfRange=" + selfRange +
                    ", timeLineRange=" + timeLineRange +
                    '}';
        }

        public void setDuration(long duration) {
            this.duration = duration;
        }

        public void setFrameRate(int frameRate) {
            this.frameRate = frameRate;
        }

        public void setInitScaleOffset(float initScaleOffset) {
            this.initScaleOffset = initScaleOffset;
        }

        public void setRotation(int rotation) {
            this.rotation = rotation;
        }

        /**
         * Divides the current duration and clip bounds by speed; for example speed 2.0 turns
         * duration 10000 into 5000 and startClipTime 2000 into 1000. A second call divides the
         * already changed values again, and speed 0 gives Long.MAX_VALUE through the float-to-long
         * cast.
         */
        public void applySpeed(float speed) {
            this.speed = speed;
            setDuration((long) (duration / speed));
            selfRange.startClipTime = (long) (selfRange.startClipTime / speed);
            selfRange.endClipTime = (long) (selfRange.endClipTime / speed);
        }

        /**
         * Stores the factor only; duration and the trim bounds are left as they are, unlike
         * applySpeed.
         */
        public void setSpeed(float speed) {
            this.speed = speed;
        }

    }


}
