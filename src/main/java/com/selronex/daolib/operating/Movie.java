/*
 * Holds a video track and an audio track in memory next to the JSON strings and scalar fields that
 * match the Movie table columns. computeTimeRanges places the main video and audio items end to
 * end on the timeline and derives filter and transition ranges from them. serializeAudioTrack
 * swaps the audio object for JSON, release frees in-memory data, and the clone methods copy either
 * the full state or only the stored fields.
 */
package com.selronex.daolib.operating;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.selronex.daolib.operating.timeRange.FilterTimeRange;
import com.selronex.daolib.operating.timeRange.SubtitleTimeRange;
import com.selronex.daolib.operating.timeRange.TimeRange;
import com.selronex.daolib.operating.timeRange.TransitionTimeRange;

import java.io.Serializable;
import java.nio.Buffer;
import java.util.List;

public class Movie implements Serializable {
    private Long id;
    public boolean isDraft = true;
    public String outPath;
    public String desc;
    public String jsonFromVideoTrack;
    public String jsonFromAudioTrack;
    private VideoTrack videoTrack;
    private AudioTrack audioTrack;
    public long createTime;
    public float onePixToUs;
    public String frameType;
    /**
     * Boxed so it can be null, matching the nullable isLike column.
     */
    public Boolean isLike;

    public void setTracks(VideoTrack videoTrack, AudioTrack audioTrack) {
        this.videoTrack = videoTrack;
        this.audioTrack = audioTrack;
    }

    public AudioTrack getAudioTrack() {
        return audioTrack;
    }

    /**
     * Sums each video item's timeline span, so the result reflects the last run of
     * computeTimeRanges.
     */
    public long getTotalVideoDuration() {
        long duration = 0;
        for (VideoTrack.VideoTrackItem item : videoTrack.getTrackList()) {
            duration += item.getTimeLineRange().endTime - item.getTimeLineRange().startTime;
        }
        return duration;
    }

    public Long getId() {
        return id;
    }

    public VideoTrack getVideoTrack() {
        return videoTrack;
    }

    /**
     * Video items and main audio items are paired by index, so the audio track needs at least as
     * many main items as there are video items. Example with no clips and a transitionTime of 0: a
     * 5,000,000 item with a transition spans 0 to 5,000,000, with its transition from 4,000,000 to
     * 5,000,000; the next item, 3,000,000 long, starts at 5,000,000 and, after the 1,000,000 cut,
     * ends at 7,000,000.
     */
    public void computeTimeRanges() {
        long timePoint = 0;
        TransitionTimeRange transitionTempTimeRangeCache = null;
        for (int i = 0; i < videoTrack.getTrackList().size(); i++) {
            VideoTrack.VideoTrackItem videoTrackItem = videoTrack.getTrackList().get(i);
            AudioTrack.AudioTrackItem audioTrackItem = audioTrack.getMainItems().get(i);
            // Completes the transition left by the previous item with this item's source and seek
            // point, and shortens this item by the fixed transition length.
            if (transitionTempTimeRangeCache != null) {
                transitionTempTimeRangeCache.transitionUrl = videoTrackItem.sourceUrl;
                transitionTempTimeRangeCache.transitionTrackSeekTime = videoTrackItem.getSelfRange().startTime + videoTrackItem.getSelfRange().startClipTime;
                // 计算剪切
                videoTrackItem.getSelfRange().transitionClipTime = 1000000L;
                audioTrackItem.getSelfRange().transitionClipTime = 1000000L;
                // cache
                transitionTempTimeRangeCache = null;
            } else {
                videoTrackItem.getSelfRange().transitionClipTime = 0;
                audioTrackItem.getSelfRange().transitionClipTime = 0;
            }
            audioTrackItem.getTimeLineRange().startTime = timePoint;
            audioTrackItem.getTimeLineRange().endTime = timePoint + audioTrackItem.duration - audioTrackItem.getSelfRange().startClipTime - audioTrackItem.getSelfRange().endClipTime - audioTrackItem.getSelfRange().transitionClipTime;


            videoTrackItem.getTimeLineRange().startTime = timePoint;
            // Subtracts the audio item's transitionClipTime, which was just set to the same value
            // as the video item's.
            videoTrackItem.getTimeLineRange().endTime = timePoint + videoTrackItem.duration - videoTrackItem.getSelfRange().startClipTime - videoTrackItem.getSelfRange().endClipTime - audioTrackItem.getSelfRange().transitionClipTime;


            // The next item starts transitionTime before this one ends, so a nonzero value makes
            // the two overlap.
            timePoint = videoTrackItem.getTimeLineRange().endTime - videoTrackItem.getTimeLineRange().transitionTime;
            FilterTimeRange[] filterTimeRanges = videoTrackItem.getFilterTimeRanges();
            for (TimeRange filterTimeRange : filterTimeRanges) {
                if (filterTimeRange != null) {
                    filterTimeRange.startTime = videoTrackItem.getTimeLineRange().startTime;
                    filterTimeRange.endTime = videoTrackItem.getTimeLineRange().endTime;
                }
            }
            if (videoTrackItem.hasTransition()) {
                transitionTempTimeRangeCache = videoTrackItem.getTransitionTimeRange();
                // The transition fills the last 1,000,000 of this item's span; its URL and seek
                // time are set when the loop reaches the next item.
                transitionTempTimeRangeCache.startTime = videoTrackItem.getTimeLineRange().endTime - 1000000L;
                transitionTempTimeRangeCache.endTime = videoTrackItem.getTimeLineRange().endTime;
            }

        }
    }

    /**
     * Needs videoTrack to be set. Afterwards getAudioTrack returns null, and the track exists only
     * as jsonFromAudioTrack.
     */
    public void serializeAudioTrack() {
        List<SubtitleTimeRange> list = videoTrack.getSubtitleTimeRanges();
        for (SubtitleTimeRange subtitleTimeRange : list) {
            subtitleTimeRange.recycleWaterMakers();
        }
        if (audioTrack != null) {
            for (AudioTrack.AudioTrackItem audioTrackItem : audioTrack.getTrackList()) {
                if (audioTrackItem.getAudioBuffer() != null) {
                    ((Buffer) audioTrackItem.getAudioBuffer()).clear();
                    audioTrackItem.setAudioByteBuffer(null);
                }
            }
            // Version 1.0 makes Gson skip the @Until(1.0) sample buffer fields.
            Gson gson = new GsonBuilder().setVersion(1.0).create();
            jsonFromAudioTrack = gson.toJson(audioTrack);
            audioTrack = null;
        }
    }

    /**
     * Frees what a state in the undo queue holds outside the JSON: subtitle bitmaps and decoded
     * audio buffers.
     */
    public void release() {
        if (videoTrack != null) {
            for (SubtitleTimeRange subtitleTimeRange : videoTrack.getSubtitleTimeRanges()) {
                subtitleTimeRange.recycleWaterMakers();
            }
        }
        if (audioTrack != null) {
            for (AudioTrack.AudioTrackItem audioTrackItem : audioTrack.getTrackList()) {
                // Both buffer fields are set to null so getAudioBuffer cannot return or rebuild
                // the old samples; the track objects themselves remain.
                audioTrackItem.setAudioByteBuffer(null);
                audioTrackItem.mAudioBuffer = null;
            }
        }
    }

    public void setId(Long id) {
        this.id = id;
    }

    /**
     * Needs both tracks, so after serializeAudioTrack has nulled the audio track this throws
     * NullPointerException. id, desc and createTime are not copied.
     */
    public Movie clone() {
        Movie movie = new Movie();
        movie.isDraft = isDraft;
        movie.outPath = outPath;
        movie.jsonFromAudioTrack = jsonFromAudioTrack;
        movie.jsonFromVideoTrack = jsonFromVideoTrack;
        movie.videoTrack = videoTrack.clone();
        movie.audioTrack = audioTrack.clone();
        movie.onePixToUs = onePixToUs;
        movie.frameType = frameType;
        movie.isLike = isLike;
        return movie;
    }

    /**
     * Copies the stored fields and both JSON strings, but no tracks, id, onePixToUs or frameType.
     */
    public Movie cloneMetadata() {
        Movie movie = new Movie();
        movie.isDraft = isDraft;
        movie.outPath = outPath;
        movie.createTime = createTime;
        movie.jsonFromAudioTrack = jsonFromAudioTrack;
        movie.jsonFromVideoTrack = jsonFromVideoTrack;
        movie.isLike = isLike;
        return movie;
    }

    @Override
    public String toString() {
        return "Movie{" +
                "id=" + id +
                ", isDraft=" + isDraft +
                ", outPath='" + outPath + '\'' +
                ", jsonFromVideoTrack='" + jsonFromVideoTrack + '\'' +
                ", jsonFromAudioTrack='" + jsonFromAudioTrack + '\'' +
                ", videoTrack=" + videoTrack +
                ", audioTrack=" + audioTrack +
                '}';
    }
}
