/*
 * A barcode scanner view whose recognition rectangle always spans the full preview size it is
 * given.
 */
package com.renrilin.ai_barcode;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

/***
 * 重写父类识别区域，默认全屏
 */
public final class MyZXingView extends ZXingScannerView {
    @Override
    public synchronized Rect getFramingRectInPreview(int width, int height) {
        return new Rect(0, 0, width, height);
    }

    public MyZXingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyZXingView(Context context) {
        // The attribute set passed on is null.
        this(context, null);
    }
}
