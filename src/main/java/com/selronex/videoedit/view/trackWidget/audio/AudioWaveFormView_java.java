/*
 * Draws one vertical bar per amplitude sample, centred on the view's middle row and spaced
 * barSpacing pixels apart, after shifting the canvas by offsetX. Bar length grows with the sample
 * value. When the parent allows AT_MOST, measuring uses waveWidth plus padding for the width and
 * 28dp for the height. Callers fill samples and set waveWidth before drawing or measuring.
 */
package com.selronex.videoedit.view.trackWidget.audio;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;

import unnamed.ColorIds;
import unnamed.DpUtils;

/**
 * 绘制波形视图
 */
@Deprecated
public class AudioWaveFormView_java extends View {
    public String tag = "AudioWaveFormView";
    public int samplesPerFrame;
    /**
     * When nonzero, this is the content width that onMeasure uses under an AT_MOST width spec.
     */
    public int waveWidth;
    /**
     * While this is null, onDraw draws nothing.
     */
    public ArrayList<Double> samples;
    public Paint linePaint, selectedPaint, backgroundPaint;
    /**
     * Horizontal step between bars, so bar i sits at x = i * 8.
     */
    public int barSpacing = 8;
    /**
     * Applied as a canvas translation before any bar is drawn, shifting the whole waveform.
     */
    public float offsetX = 0;
    public float startOffset = 0f;
    public Paint highlightPaint;

    public AudioWaveFormView_java(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFocusable(false);
        Resources res = getResources();

        //选择框画笔
        selectedPaint = new Paint();
        selectedPaint.setAntiAlias(false);
        selectedPaint.setColor(res.getColor(ColorIds.waveform_selected));
        selectedPaint.setStrokeWidth(2f);

        linePaint = new Paint();
        linePaint.setAntiAlias(false);
        linePaint.setStrokeWidth(2);

        //波形画笔顶端圆
        linePaint.setStrokeCap(Paint.Cap.ROUND);

        linePaint.setColor(Color.parseColor("#FFFFFF"));

        //矩形背景画笔
        backgroundPaint = new Paint();
        backgroundPaint.setAntiAlias(false);
        backgroundPaint.setColor(Color.parseColor("#161515"));

        highlightPaint = new Paint();
        highlightPaint.setAntiAlias(false);
        highlightPaint.setStrokeWidth(10);
        highlightPaint.setColor(Color.RED);
    }

    public int getSamplesPerFrame() {
        return samplesPerFrame;
    }

    public int getWaveWidth() {
        return waveWidth;
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (samples == null) {
            return;
        }

        final int measuredHeight = this.getMeasuredHeight();
        int measuredWidth = this.getMeasuredWidth();
        // The translation is not undone in this method, so every following draw call in it is
        // shifted too.
        canvas.translate(offsetX, 0);

        int halfHeight = measuredHeight / 2;
        for (int i = 0; i < samples.size(); i++) {
            // With a measured height of 56 (half 28) and a sample of 0.5, start = 28 - 25*0.5 =
            // 15.5 and end = 29 + 12.5 = 41.5. A sample of 1 spans 3 to 54.
            float start = (float) (halfHeight - ((halfHeight - 3) * (samples.get(i))));
            float end = (float) (halfHeight + 1 + ((halfHeight - 3) * samples.get(i)));

            // Padding is not added to the x position, so the first bar sits at x = 0 plus offsetX.
            canvas.drawLine(i * barSpacing, start, i * barSpacing, end, linePaint);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);

        // If waveWidth is still 0, the width offered by the parent is kept.
        if (widthMode == MeasureSpec.AT_MOST && waveWidth != 0) {
            width = waveWidth + getPaddingStart() + getPaddingEnd();
        }

        // Under EXACTLY or UNSPECIFIED, the height from the spec is kept as given.
        if (heightMode == MeasureSpec.AT_MOST) {
            height = DpUtils.dpToPx(getContext(), 28);
        }
        setMeasuredDimension(width, height);

    }

}
