/*
 * Video player surface built on OpglSurfaceVIew. Each constructor attaches a GlRenderer, which
 * starts the GL thread, then switches to on-request rendering so a frame is drawn only after
 * requestRender. setFrame and setVideoRotation forward to the renderer, and setFrame also asks for
 * a redraw. onMeasure keeps the given width and, when the height may only be at most a limit, uses
 * a 16:9 height taken from the screen width.
 */
package com.selronex.videoedit.view.playerview;

import android.content.Context;
import android.opengl.EGLSurface;
import android.util.AttributeSet;

import com.selronex.opengllib.uitl.MatrixUtils;

import java.lang.ref.WeakReference;

import unnamed.DefaultConstructorMarker;
import unnamed.ScreenUtils;

public final class GlPlayerView extends OpglSurfaceVIew {

    /*
    * 主要作用
    * 1：提供一个surface用于进行OEGLES的绘制
    * */
    public interface SurfaceCallback {
    }

    public EGLSurface mOutEglSurface = null;

    public GlPlayerView.GlRenderer renderer = null;

    public final GlPlayerView.SurfaceCallback getSurfaceCallBack() {
        return this.surfaceCallBack;
    }

    public final void setSurfaceCallBack(GlPlayerView.SurfaceCallback surfaceCallback) {
        this.surfaceCallBack = surfaceCallback;
    }

    public GlPlayerView.SurfaceCallback surfaceCallBack = null;

    public GlPlayerView(Context context) {
        // Mask 6 sets bits 2 and 4, so the parent drops the attribute set and the style and uses
        // null and 0.
        super(context, null, 0, 6, null);
        Context viewContext = this.getContext();
        // The weak reference is read back at once, so the renderer receives this view itself.
        WeakReference<GlPlayerView> weakSelf = new WeakReference<>(this);
        Object self = weakSelf.get();
        GlPlayerView glView = (GlPlayerView) self;
        GlPlayerView.GlRenderer glRenderer = new GlPlayerView.GlRenderer(viewContext, glView);
        this.renderer = glRenderer;
        this.setRenderer(glRenderer);
        // Mode 0 is not the continuous mode 1, so the GL thread draws only when a render has been
        // requested.
        this.setRenderMode(0);
    }

    public GlPlayerView(Context context, AttributeSet attributeSet) {
        // Mask 4 keeps the attribute set and only defaults the style to 0.
        super(context, attributeSet, 0, 4, null);
        Context viewContext = this.getContext();
        WeakReference<GlPlayerView> weakSelf = new WeakReference<>(this);
        Object self = weakSelf.get();
        GlPlayerView glView = (GlPlayerView) self;
        GlPlayerView.GlRenderer glRenderer = new GlPlayerView.GlRenderer(viewContext, glView);
        this.renderer = glRenderer;
        this.setRenderer(glRenderer);
        this.setRenderMode(0);
    }

    public final EGLSurface getMOutEglSurface() {
        return this.mOutEglSurface;
    }

    public final void setMOutEglSurface(EGLSurface eGLSurface) {
        this.mOutEglSurface = eGLSurface;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSpecMode = MeasureSpec.getMode(heightMeasureSpec);
        int widthSpecSize = MeasureSpec.getSize(heightMeasureSpec);
        // A height mode equal to Integer.MIN_VALUE is MeasureSpec.AT_MOST; then the height becomes
        // 9/16 of the screen width, e.g. 1080 gives 9720 / 16 = 607 after integer division.
        // Otherwise the given height size is used as is.
        this.setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), widthSpecMode == Integer.MIN_VALUE ? 9 * ScreenUtils.getScreenWidth(this.getContext()) / 16 : widthSpecSize);
    }

    public final void setVideoRotation(float degree) {
        GlPlayerView.GlRenderer glRenderer = this.renderer;
        if (glRenderer != null) {
            glRenderer.setVideoRotation2(degree);
        }

    }

    public final void setFrame(String s) {
        GlPlayerView.GlRenderer glRenderer = this.renderer;
        if (glRenderer != null) {
            glRenderer.setFrame2(s);
        }

        // Needed because render mode 0 draws nothing until a request arrives.
        this.requestRender();
    }

    /**
     * Passed to setRenderer, so its three callbacks are called on the GL thread, not the UI
     * thread.
     */
    public static final class GlRenderer implements OpglSurfaceVIew.Renderer {
        public float[] matrix;
        public int textureId;
        public final Context context;
        public final GlPlayerView glView;

        @Override
        public void onSurfaceCreated() {
        }

        @Override
        public void onSurfaceChanged(int width, int height) {
        }

        @Override
        public void onDrawFrame() {
        }

        public final void setVideoRotation2(float degree) {
        }

        public final void setFrame2(String s) {
        }

        public GlRenderer(Context context, GlPlayerView glView) {
            this.context = context;
            this.glView = glView;
            this.matrix = MatrixUtils.getOriginalMatrix();
            this.textureId = -1;
        }
    }

    public static final GlPlayerView.Companion companion2 = new GlPlayerView.Companion(null);

    public static final class Companion {

        public Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
