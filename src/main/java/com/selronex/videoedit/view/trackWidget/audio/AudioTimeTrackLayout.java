package com.selronex.videoedit.view.trackWidget.audio;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.selronex.daolib.operating.AudioTrack;
import com.selronex.daolib.operating.timeRange.TimeRange;
import com.selronex.videoedit.OperatingQueue;
import com.selronex.videoedit.module.AudioType;

import java.util.List;

import unnamed.R;
import unnamed.ScreenUtils;
import unnamed.ScrollChangeListener;
import unnamed.StringIds;

/**
 * The audio row under the video timeline: child 0 is the label of the shown audio type, then one
 * waveform per item of that type over its timeline range, half a screen in like the video clips,
 * scrolled with the video track.
 */
public class AudioTimeTrackLayout extends FrameLayout implements ScrollChangeListener {
    private final int halfWidth;
    protected AudioTrack audioTrack;

    public AudioTimeTrackLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AudioTimeTrackLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        halfWidth = ScreenUtils.getScreenWidth(context) / 2;
    }

    public AudioTrack getAudioTrack() {
        return audioTrack;
    }

    /** The audio type the row shows: the one last picked in the track list. */
    public int getShowType() {
        return audioTrack == null ? AudioType.ORIGIN.getIndex() : audioTrack.showAudioType;
    }

    public int getBgDrawable() {
        return R.drawable.audio_item_bg;
    }

    public void addOriginalSoundLabel() {
        TextView label = new TextView(getContext());
        int type = getShowType();
        label.setText(type == AudioType.MUSIC.getIndex() ? StringIds.music
                : type == AudioType.RECORD.getIndex() ? StringIds.record
                : type == AudioType.AUDIO.getIndex() ? StringIds.audioTrack : StringIds.original_sound);
        label.setTextColor(Color.WHITE);
        label.setTextSize(10f);
        label.setGravity(Gravity.CENTER_VERTICAL | Gravity.END);
        LayoutParams params = new LayoutParams(halfWidth - 8, ViewGroup.LayoutParams.MATCH_PARENT);
        addView(label, params);
    }

    public float durationToPixels(long duration) {
        float onePixToUs = onePixToUs();
        return onePixToUs == 0f ? 0f : duration / onePixToUs;
    }

    public long pixelsToUs(float pixels) {
        return (long) (pixels * onePixToUs());
    }

    private float onePixToUs() {
        return OperatingQueue.getInstance().isEmpty() ? 0f : OperatingQueue.getInstance().take().onePixToUs;
    }

    public void updateAudioTrack(AudioTrack audioTrack) {
        this.audioTrack = audioTrack;
        removeAllViews();
        if (audioTrack == null) {
            return;
        }
        addOriginalSoundLabel();
        List<AudioTrack.AudioTrackItem> items = audioTrack.getItemsByType(getShowType());
        for (AudioTrack.AudioTrackItem item : items) {
            AudioWaveFormView waveView = new AudioWaveFormView(getContext());
            waveView.setBackgroundResource(getBgDrawable());
            addView(waveView, new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT));
            waveView.setData(item, true);
        }
        placeItems();
    }

    /** Sets each waveform's left edge and width from its item's timeline range at the current scale. */
    private void placeItems() {
        for (int i = 0; i < getChildCount(); i++) {
            if (!(getChildAt(i) instanceof AudioWaveFormView)) {
                continue;
            }
            AudioWaveFormView waveView = (AudioWaveFormView) getChildAt(i);
            TimeRange range = waveView.getAudioTrackItem().getTimeLineRange();
            LayoutParams params = (LayoutParams) waveView.getLayoutParams();
            params.leftMargin = itemLeft(range);
            params.width = (int) durationToPixels(range.endTime - range.startTime);
            waveView.setLayoutParams(params);
            waveView.setWidth(params.width, true);
        }
    }

    /** The left edge of an item over this timeline range: half a screen in, plus its start. */
    protected int itemLeft(TimeRange range) {
        return halfWidth + (int) durationToPixels(range.startTime);
    }

    public void updateOriginItem(int index) {
        placeItems();
    }

    public void scaleWithWidthChange(List<Float> widths) {
        placeItems();
    }

    @Override
    public void onScrollChanged(int scrollX) {
        scrollTo(scrollX, 0);
    }
}
