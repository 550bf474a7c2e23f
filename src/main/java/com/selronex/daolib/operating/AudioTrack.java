/*
 * Ordered list of audio clips, each with decoded 16-bit PCM samples, a clip range inside its
 * source and a position on the timeline. Items whose audioType is 0 form the main sequence, and
 * every other type counts as an overlay. The query methods walk the single live list and either
 * filter it into new lists or compute counts and bounds, while clone copies every item but shares
 * its sample buffers.
 */
package com.selronex.daolib.operating;

import android.media.AudioFormat;

import com.google.gson.annotations.Until;
import com.selronex.daolib.operating.timeRange.ClipTimeRange;
import com.selronex.daolib.operating.timeRange.TimeRange;

import java.io.Serializable;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.ShortBuffer;
import java.util.ArrayList;
import java.util.List;

public class AudioTrack implements Serializable {

    /**
     * One clip. changeSpeed rescales its duration and clip range, and Movie.computeTimeRanges
     * fills in its timeline range.
     */
    public static class AudioTrackItem implements Serializable {
        public final int audioType;
        public long duration;

        public final String sourceUrl;
        public int channel;
        public int sampleRate;
        /**
         * 16-bit PCM matches the short view that getAudioBuffer builds.
         */
        public int audioFormat = AudioFormat.ENCODING_PCM_16BIT;
        public float volumn = 1f;
        public float speed = 1f;
        @Until(1.0)
        public ByteBuffer mAudioByteBuffer;
        @Until(1.0)
        public ShortBuffer mAudioBuffer;

        public ShortBuffer getAudioBuffer() {
            // On the first call this builds a little-endian short view of the bytes; the rewind
            // comes first because the view starts at the byte buffer's current position. The view
            // is then kept, so a later setAudioByteBuffer does not change what is returned.
            if (mAudioBuffer == null && mAudioByteBuffer != null) {
                ((Buffer) mAudioByteBuffer).rewind();
                mAudioBuffer = mAudioByteBuffer.order(ByteOrder.LITTLE_ENDIAN).asShortBuffer();
            }
            return mAudioBuffer;
        }

        public int getAudioFormat() {
            return audioFormat;
        }

        public int getAudioType() {
            return audioType;
        }

        public ByteBuffer getAudioByteBuffer() {
            return mAudioByteBuffer;
        }

        public int getChannel() {
            return channel;
        }

        public long getDuration() {
            return duration;
        }

        public int getSampleRate() {
            return sampleRate;
        }

        private final ClipTimeRange selfRange = new ClipTimeRange(0, 0);

        public ClipTimeRange getSelfRange() {
            return selfRange;
        }

        public String getSourceUrl() {
            return sourceUrl;
        }

        public float getSpeed() {
            return speed;
        }

        private final TimeRange timeLineRange = new TimeRange(0, 0);

        public TimeRange getTimeLineRange() {
            return timeLineRange;
        }

        public float getVolumn() {
            return volumn;
        }

        public AudioTrackItem(int audioType, long duration, String sourceUrl) {
            this.audioType = audioType;
            this.duration = duration;
            this.sourceUrl = sourceUrl;
            // The clip range starts as the whole source, from 0 to duration.
            selfRange.endTime = duration;
        }

        public void setAudioByteBuffer(ByteBuffer audioByteBuffer) {
            this.mAudioByteBuffer = audioByteBuffer;
        }

        public void setChannel(int channel) {
            this.channel = channel;
        }


        public void setDuration(long duration) {
            this.duration = duration;
        }


        public void setSampleRate(int sampleRate) {
            this.sampleRate = sampleRate;
        }


        public void setSpeed(float speed) {
            this.speed = speed;
        }

        /**
         * Divides the current duration and clip offsets by the new speed, so repeated calls
         * compound: a duration of 10,000,000 at speed 2 becomes 5,000,000, and a second call with
         * 2 gives 2,500,000. With a speed of 0 a positive value casts to Long.MAX_VALUE and a zero
         * value stays 0.
         */
        public void changeSpeed(float speed) {
            this.speed = speed;
            setDuration((long) (this.duration / speed));
            selfRange.startClipTime = (long) (selfRange.startClipTime / speed);
            selfRange.endClipTime = (long) (selfRange.endClipTime / speed);
        }

        public void setVolumn(float volumn) {
            this.volumn = volumn;
        }

        public static TimeRange getTimeLineRangeOf(AudioTrackItem audioTrackItem) {
            return audioTrackItem.getTimeLineRange();
        }

        /**
         * The copy points at the same ByteBuffer and ShortBuffer objects instead of duplicating
         * samples; the ranges are copied into the new item's own range objects.
         */
        public AudioTrackItem clone() {
            AudioTrackItem audioTrackItem = new AudioTrackItem(audioType, duration, sourceUrl);
            audioTrackItem.setChannel(channel);
            audioTrackItem.setSampleRate(sampleRate);
            audioTrackItem.audioFormat = audioFormat;
            audioTrackItem.volumn = volumn;
            audioTrackItem.speed = speed;
            audioTrackItem.mAudioByteBuffer = mAudioByteBuffer;
            audioTrackItem.mAudioBuffer = mAudioBuffer;
            audioTrackItem.selfRange.copyClipFrom(selfRange);
            audioTrackItem.timeLineRange.copyFrom(timeLineRange);
            return audioTrackItem;
        }

        @Override
        public String toString() {
            return "AudioTrackItem{" +
                    "audioType=" + audioType +
                    ", duration=" + duration +
                    ", sourceUrl='" + sourceUrl + '\'' +
                    ", channel=" + channel +
                    ", sampleRate=" + sampleRate +
                    ", audioFormat=" + audioFormat +
                    ", volumn=" + volumn +
                    ", speed=" + speed +
                    ", mAudioBuffer=" + mAudioBuffer +
                    ", selfRange=" + selfRange +
                    ", timeLineRange=" + timeLineRange +
                    '}';
        }
    }

    /**
     * Single live list; getTrackList and getTrackItems both return it, so a caller's edits change
     * this track directly.
     */
    private final List<AudioTrackItem> trackList = new ArrayList<>();
    public int showAudioType;

    /**
     * Each item is cloned, so the copies' ranges can change independently of the originals, while
     * their sample buffers stay shared.
     */
    public AudioTrack clone() {
        AudioTrack audioTrack = new AudioTrack();
        audioTrack.showAudioType = showAudioType;
        for (AudioTrackItem audioTrackItem : getTrackList()) {
            audioTrack.getTrackList().add(audioTrackItem.clone());
        }
        return audioTrack;
    }

    public List<AudioTrackItem> getTrackList() {
        return trackList;
    }

    public List<AudioTrackItem> getTrackItems() {
        return trackList;
    }

    /**
     * Returns a new list on each call; editing it leaves the track unchanged, though it holds the
     * same item objects.
     */
    public List<AudioTrackItem> getOverlayItems() {
        List<AudioTrackItem> audioTrackItems = new ArrayList<>();
        for (AudioTrackItem item : trackList) {
            if (item.getAudioType() != 0) {
                audioTrackItems.add(item);
            }
        }
        return audioTrackItems;
    }

    /**
     * Clears the caller's list first and then refills it in track order, so one list can be reused
     * across calls.
     */
    public void fillItemsByType(List<AudioTrackItem> items, int audioType) {
        items.clear();
        for (AudioTrackItem audioTrackItem : trackList) {
            if (audioTrackItem.getAudioType() == audioType) {
                items.add(audioTrackItem);
            }
        }
    }

    public List<AudioTrackItem> getItemsByType(int audioType) {
        List<AudioTrackItem> list = new ArrayList<>();
        for (AudioTrackItem audioTrackItem : trackList) {
            if (audioTrackItem.getAudioType() == audioType) {
                list.add(audioTrackItem);
            }
        }
        return list;
    }

    public int getMainItemCount() {
        int ret = 0;
        for (AudioTrackItem item : trackList) {
            if (item.getAudioType() == 0) {
                ret++;
            }
        }
        return ret;
    }

    public List<AudioTrackItem> getMainItems() {
        List<AudioTrackItem> audioTrackItems = new ArrayList<>();
        for (AudioTrackItem item : trackList) {
            if (item.getAudioType() == 0) {
                audioTrackItems.add(item);
            }
        }
        return audioTrackItems;
    }

    /**
     * Largest timeline end among the main items, or 0 when there are none; for example, ends of
     * 4,000,000 and 9,000,000 give 9,000,000.
     */
    public long getMainEndTime() {
        long endTime = 0;
        for (AudioTrackItem item : trackList) {
            if (item.getAudioType() == 0) {
                long itemEndTime = AudioTrackItem.getTimeLineRangeOf(item).endTime;
                if (endTime < itemEndTime) {
                    endTime = itemEndTime;
                }
            }
        }
        return endTime;
    }

    /**
     * Starts from 0, so it returns the smallest main start only when that start is negative;
     * otherwise the result stays 0.
     */
    public long getMainStartTime() {
        long startTime = 0;
        for (AudioTrackItem item : trackList) {
            if (item.getAudioType() == 0) {
                long itemStartTime = AudioTrackItem.getTimeLineRangeOf(item).startTime;
                if (startTime > itemStartTime) {
                    startTime = itemStartTime;
                }
            }
        }
        return startTime;
    }

    /**
     * The index counts main items only: for [main A, overlay B, main C], index 1 removes C. An
     * index at or beyond the main count throws IndexOutOfBoundsException, and removal matches by
     * identity because equals is not overridden.
     */
    public void removeMainItem(int index) {
        trackList.remove(getMainItems().get(index));
    }

    @Override
    public String toString() {
        return "AudioTrack{" +
                "trackList=" + trackList +
                ", showAudioType=" + showAudioType +
                '}';
    }
}
