package com.selronex.videoedit.view.trackWidget.audio;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.selronex.daolib.operating.AudioTrack;
import com.selronex.videoedit.OperatingQueue;

import java.util.List;

import unnamed.ColorRes;
import unnamed.ScreenUtils;
import unnamed.ScrollChangeListener;

/**
 * The audio row under the video timeline: one bar per audio item over its timeline range, scrolled
 * with the video track.
 */
public class AudioTimeTrackLayout extends View implements ScrollChangeListener {
    private final Paint paint = new Paint();
    private AudioTrack audioTrack;

    public AudioTimeTrackLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(context.getResources().getColor(ColorRes.colorAudioLineOrange));
    }

    public void updateAudioTrack(AudioTrack audioTrack) {
        this.audioTrack = audioTrack;
        invalidate();
    }

    public void updateOriginItem(int index) {
        invalidate();
    }

    public void scaleWithWidthChange(List<Float> widths) {
        invalidate();
    }

    @Override
    public void onScrollChanged(int scrollX) {
        scrollTo(scrollX, 0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (audioTrack == null || OperatingQueue.getInstance().isEmpty()) {
            return;
        }
        float onePixToUs = OperatingQueue.getInstance().take().onePixToUs;
        if (onePixToUs == 0f) {
            return;
        }
        float offset = ScreenUtils.getScreenWidth(getContext()) / 2f;
        for (AudioTrack.AudioTrackItem item : audioTrack.getTrackList()) {
            float top = item.getAudioType() == 0 ? 0 : getHeight() / 2f;
            canvas.drawRect(offset + item.getTimeLineRange().startTime / onePixToUs, top + 2,
                    offset + item.getTimeLineRange().endTime / onePixToUs - 2, top + getHeight() / 2f - 2, paint);
        }
    }
}
