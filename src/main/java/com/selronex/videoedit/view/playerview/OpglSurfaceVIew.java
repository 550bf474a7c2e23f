/*
 * SurfaceView that renders OpenGL ES on its own GLThread, driving a Renderer's callbacks through
 * an EglHelper wrapped around EglCore. The SurfaceHolder callbacks run on the UI thread and hand
 * state to GLThread through flags guarded by the one static threadManager lock; several of them
 * block on that lock until the GL thread acknowledges, so the Surface is not drawn to after it is
 * destroyed. GLThread waits for a drawable state, builds the EGL context and window surface
 * lazily, then draws and swaps. setRenderer starts the thread; detaching stops it and a later
 * attach restarts it.
 */
package com.selronex.videoedit.view.playerview;

import android.content.Context;
import android.opengl.EGL14;
import android.opengl.EGLSurface;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import unnamed.AppContextHolder;
import unnamed.DefaultConstructorMarker;
import unnamed.EglCore;
import unnamed.Intrinsics;
import unnamed.Logger;

public class OpglSurfaceVIew extends SurfaceView implements SurfaceHolder.Callback2 {

    /**
     * Passed to GLThread and EglHelper so they reach the view without holding it; get() may then
     * yield null, which the render loop checks before calling the renderer.
     */
    public final WeakReference<OpglSurfaceVIew> weakSelf = new WeakReference<OpglSurfaceVIew>(this);
    public GLThread mGLThread;
    /**
     * Set on detach so the next attach starts a new GLThread.
     */
    public boolean mPendingStart;
    /**
     * When true, pausing keeps the EGL context and drops only the window surface.
     */
    public boolean mPreserveEGLContextOnPause;
    public Renderer mRender;

    public OpglSurfaceVIew(Context context, AttributeSet attributeSet,
                           int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        // Registers this view for the surface created, changed, destroyed and redraw callbacks,
        // which feed GLThread.
        getHolder().addCallback(this);
    }

    public OpglSurfaceVIew(Context context, AttributeSet attributeSet, int defStyleAttr,
                           int mask, DefaultConstructorMarker marker) {
        // Bit 2 of mask replaces the attribute set with null and bit 4 replaces the style with 0;
        // e.g. mask 6 applies both, mask 4 only the style.
        this(context, (mask & 2) != 0 ? null : attributeSet, (mask & 4) != 0 ? 0 : defStyleAttr);
    }

    public OpglSurfaceVIew(Context context) {
        this(context, null, 0, 6, null);
    }

    public OpglSurfaceVIew(Context context, AttributeSet attrs) {
        this(context, attrs, 0, 4, null);
    }

    public static final class EglThreadManager {
        /**
         * Single monitor shared by every GLThread and the UI-side calls; the GLThread state flags
         * are read and written while holding it, and every wait and wake-up goes through it.
         */
        public final Object lock;

        public final Object getLock() {
            return this.lock;
        }

        /**
         * Calls notifyAll without synchronizing, so the caller must already hold lock, as
         * stopEglContextLocked and the failed context start do; otherwise notifyAll throws
         * IllegalMonitorStateException.
         */
        public final void onEglContextStopped(GLThread thread) {
            this.lock.notifyAll();
        }

        /**
         * Called from GLThread.run's finally. Marking the thread exited wakes requestExitAndWait
         * and the surface and resize waiters, whose loops all stop on mExited.
         */
        public final void releaseThread(GLThread thread) {
            synchronized (this.lock) {
                thread.setExited(true);
                this.lock.notifyAll();
            }

        }

        public EglThreadManager() {
            this.lock = new Object();
        }
    }

    /**
     * Used on the GL thread by one GLThread; holds the EglCore and the current window surface.
     */
    public static final class EglHelper {
        public EGLSurface eglSurface;
        public EglCore eglCore;

        /**
         * Releases any earlier surface first, then creates a window surface from the view's
         * current Surface and makes it current; with no EglCore the surface becomes null.
         */
        public final boolean createSurface() {
            OpglSurfaceVIew view =  this.weakView.get();
            this.releaseSurface();
            if (this.eglCore != null) {
                this.eglSurface = this.eglCore.createWindowSurface(view != null ? view.getHolder() != null ? view.getHolder().getSurface() : null : null);
            } else {
                this.eglSurface = null;
            }

            if (this.eglCore != null) {
                EglCore eglCore = this.eglCore;
                if (eglCore != null) {
                    eglCore.makeCurrent(eglSurface);
                }
            }

            return true;
        }

        public final void destroySurface() {
            this.releaseSurface();
        }

        public final void start() {
            Logger.log("OpglSurfaceVIew", "start ->");
            this.eglCore = new EglCore(AppContextHolder.getAppContext(), 3);
        }

        public final EglCore getEglCore() {
            return this.eglCore;
        }

        /**
         * Skips a null surface and EGL_NO_SURFACE, and clears the field after releasing, so a
         * second call does nothing.
         */
        public final void releaseSurface() {
            EGLSurface surface = this.eglSurface;
            if (surface != null && !Intrinsics.areEqual(surface, EGL14.EGL_NO_SURFACE)) {
                if (this.eglCore != null) {
                    EglCore core = this.eglCore;
                    if (core != null) {
                        core.releaseSurface(this.eglSurface);
                    }
                }

                this.eglSurface = null;
            }
        }

        public final void makeCurrent() {
            if (this.eglCore != null) {
                EglCore core = this.eglCore;
                if (core != null) {
                    core.makeCurrent(this.eglSurface);
                }
            }

        }

        /**
         * Returns an EGL code so the render loop can tell a lost context from other failures; with
         * no EglCore it returns whatever eglGetError reports.
         */
        public final int swapBuffers() {
            // 12288 = EGL_SUCCESS
            if (eglCore != null && eglCore.swapBuffers(eglSurface)) {
                return 12288;
            }
            return EGL14.eglGetError();
        }

        /**
         * Callers drop the window surface first through stopEglSurfaceLocked, then release the
         * context here.
         */
        public final void destroyContext() {
            if (this.eglCore != null) {
                this.eglCore.release();
            }
        }

        public EglHelper(WeakReference<OpglSurfaceVIew> weakReference) {
            this.weakView = weakReference;
        }

        public final WeakReference<OpglSurfaceVIew> weakView;
    }

    /**
     * Render thread. Every m-prefixed flag is shared with the UI thread and guarded by
     * threadManager's lock: mSurfaceAlive is the UI side's view of the Surface, mSurfaceLost the
     * GL side's acknowledgement of its loss, and mHasEglContext and mHasEglSurface record which
     * EGL objects exist.
     */
    public static final class GLThread extends Thread {
        public boolean mEglFailed;
        public boolean mHasEglSurface;
        public boolean mNeedsEglRestart;
        public boolean mSurfaceAlive;
        public boolean mSurfaceAck;
        public boolean mSurfaceLost;
        public boolean mExited;
        public boolean mHasEglContext;
        public boolean mResizeDone;
        /**
         * 1 draws continuously; any other value draws only when mRequestRender is set.
         */
        public int mRenderMode;
        public boolean mRequestPaused;
        public boolean mShouldExit;
        public boolean mPaused;
        public boolean mWantRenderNotification;
        public boolean mRequestRender;
        public boolean mSizeChanged;
        public Runnable mPendingRunnable;
        public OpglSurfaceVIew.EglHelper mEglHelper;
        public int mWidth;
        public int mHeight;
        /**
         * Taken one per loop pass and run on this thread outside the lock, ahead of any drawing.
         */
        public final ArrayList<Runnable> mEventQueue;
        public final WeakReference<OpglSurfaceVIew> mWeakView;

        /**
         * Must be called with the lock held, since onEglContextStopped notifies without
         * synchronizing.
         */
        public final void stopEglContextLocked() {
            Logger.log("OpglSurfaceVIew", "stopEglContextLocked ->");
            if (this.mHasEglContext) {
                OpglSurfaceVIew.EglHelper eglHelper = this.mEglHelper;
                eglHelper.destroyContext();
                this.mHasEglContext = false;
                OpglSurfaceVIew.threadManager.onEglContextStopped(this);
            }

        }

        /**
         * Clearing mHasEglSurface makes the loop create a new surface when drawing resumes.
         */
        public final void stopEglSurfaceLocked() {
            Logger.log("OpglSurfaceVIew", "stopEglSurfaceLocked ->");
            if (this.mHasEglSurface) {
                this.mHasEglSurface = false;
                OpglSurfaceVIew.EglHelper eglHelper = this.mEglHelper;
                eglHelper.destroySurface();
            }

        }

        public final OpglSurfaceVIew.EglHelper getEglHelper() {
            OpglSurfaceVIew.EglHelper eglHelper = this.mEglHelper;
            return eglHelper;
        }

        public final int getRenderMode() {
            synchronized (OpglSurfaceVIew.threadManager.getLock()) {
                return this.mRenderMode;
            }
        }

        /**
         * Lets onWindowResize wait only while the loop will actually draw a frame.
         */
        public final boolean isRenderable() {
            return this.mHasEglContext && this.mHasEglSurface && this.readyToDraw();
        }

        public final boolean readyToDraw() {
            // A frame is drawn only if not paused, the Surface is alive, EGL has not failed and
            // both sizes are positive, and then either a render was requested or the mode is
            // continuous (1); e.g. mode 0 with mRequestRender false is not ready.
            return !this.mPaused && this.mSurfaceAlive && !this.mEglFailed && this.mWidth > 0 && this.mHeight > 0 && (this.mRequestRender || this.mRenderMode == 1);
        }

        /**
         * Called from surfaceChanged on the UI thread; marks the size dirty and requests a frame
         * so the next draw calls onSurfaceChanged with the new size.
         */
        public final void onWindowResize(int w, int h) {
            synchronized (OpglSurfaceVIew.threadManager.getLock()) {
                this.mWidth = w;
                this.mHeight = h;
                this.mSizeChanged = true;
                this.mRequestRender = true;
                this.mResizeDone = false;
                Logger.log("OpglSurfaceVIew", "onWindowResize ->");
                // On the GL thread itself a wait would never end, since only this thread sets
                // mResizeDone.
                if (Intrinsics.areEqual(Thread.currentThread(), this)) {
                    return;
                }

                OpglSurfaceVIew.threadManager.getLock().notifyAll();

                // Blocks until the loop has drawn a frame at the new size and set mResizeDone, or
                // until drawing is no longer possible; e.g. with width 0 readyToDraw is false and
                // it returns at once.
                while (!this.mExited && !this.mPaused && !this.mResizeDone && this.isRenderable()) {
                    try {
                        Logger.log("OpglSurfaceVIew", "onWindowResize -> wait");
                        OpglSurfaceVIew.threadManager.getLock().wait();
                    } catch (InterruptedException e) {
                        // Restores the interrupt flag and keeps waiting; only the loop condition
                        // decides when to return.
                        Thread.currentThread().interrupt();
                    }
                }
            }

        }

        /**
         * Clears mSurfaceAck so an acknowledgement left from an earlier surface cannot end the
         * wait below.
         */
        public final void onSurfaceCreated() {
            synchronized (OpglSurfaceVIew.threadManager.getLock()) {
                Logger.log("OpglSurfaceVIew", "surfaceCreated-> ");
                this.mSurfaceAlive = true;
                this.mSurfaceAck = false;
                OpglSurfaceVIew.threadManager.getLock().notifyAll();

                // Waits only if the GL thread had recorded a lost surface; ends once it clears
                // mSurfaceLost, acknowledges the new EGL surface, or exits.
                while (this.mSurfaceLost && !this.mSurfaceAck && !this.mExited) {
                    try {
                        Logger.log("OpglSurfaceVIew", "surfaceCreated-> wait ");
                        OpglSurfaceVIew.threadManager.getLock().wait();
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                    }
                }
            }

        }

        /**
         * Returns only after the GL thread has dropped its EGL surface and set mSurfaceLost, so
         * nothing draws to the Surface once the UI thread lets it go.
         */
        public final void onSurfaceDestroyed() {
            synchronized (OpglSurfaceVIew.threadManager.getLock()) {

                this.mSurfaceAlive = false;
                OpglSurfaceVIew.threadManager.getLock().notifyAll();

                while (!this.mSurfaceLost && !this.mExited) {
                    try {
                        OpglSurfaceVIew.threadManager.getLock().wait();
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                    }
                }
            }

        }

        /**
         * Under the lock, the inner loop applies pending state changes and then takes an event,
         * breaks out to draw, or waits. Outside the lock the pass runs the event, or creates the
         * surface, calls the renderer, swaps and reports. Local flags carry each decision from the
         * locked part to the unlocked part of the same pass.
         */
        public final void guardedRun() throws InterruptedException {
            // The helper is created on this thread, so the view's getEglCore returns null until
            // the thread has started running.
            this.mEglHelper = new OpglSurfaceVIew.EglHelper(this.mWeakView);
            this.mHasEglContext = false;
            this.mHasEglSurface = false;
            this.mWantRenderNotification = false;
            boolean createEglContext = false;
            boolean createEglSurface = false;
            boolean createGlInterface = false;
            boolean surfaceCreatedPending = false;
            boolean sizeChanged = false;
            boolean wantRenderNotification = false;
            boolean doRenderNotification = false;
            boolean askedToReleaseEglContext = false;
            int w = 0;
            int h = 0;
            Runnable finishDrawingRunnable = null;
            Runnable event = null;

            try {
                renderLoop:
                while (true) {
                    synchronized (OpglSurfaceVIew.threadManager.getLock()) {
                        while (true) {
                            if (this.mShouldExit) {
                                // Leaves both loops; the finally block still tears down the EGL
                                // surface and context.
                                break renderLoop;
                            }

                            if (!this.mEventQueue.isEmpty()) {
                                // Queued events are served before any state handling or drawing.
                                event = this.mEventQueue.remove(0);
                                break;
                            }

                            boolean pausing = false;
                            // Adopts a requested pause or resume once and wakes waiters; pausing
                            // is true only on the pass that enters the pause.
                            if (this.mPaused != this.mRequestPaused) {
                                pausing = this.mRequestPaused;
                                this.mPaused = this.mRequestPaused;
                                OpglSurfaceVIew.threadManager.getLock().notifyAll();
                            }

                            if (this.mNeedsEglRestart) {
                                this.stopEglSurfaceLocked();
                                this.stopEglContextLocked();
                                this.mNeedsEglRestart = false;
                                createEglContext = true;
                            }

                            // Set after a swap reported a lost context; both EGL objects are
                            // dropped so a later drawable pass rebuilds them.
                            if (askedToReleaseEglContext) {
                                this.stopEglSurfaceLocked();
                                this.stopEglContextLocked();
                                askedToReleaseEglContext = false;
                            }

                            if (pausing && this.mHasEglSurface) {
                                this.stopEglSurfaceLocked();
                            }

                            // On pause the context is kept only if the view still exists and asks
                            // to preserve it.
                            if (pausing && this.mHasEglContext) {
                                OpglSurfaceVIew view = (OpglSurfaceVIew) this.mWeakView.get();
                                if (view != null) {
                                    if (!view.getMPreserveEGLContextOnPause()) {
                                        this.stopEglContextLocked();
                                    }
                                } else {
                                    this.stopEglContextLocked();
                                }
                            }

                            // First pass after surfaceDestroyed: drop the EGL surface, record the
                            // loss for onSurfaceDestroyed, and clear mEglFailed so the next
                            // surface gets a fresh try.
                            if (!this.mSurfaceAlive && !this.mSurfaceLost) {
                                Logger.log("OpglSurfaceVIew", "lost surface");
                                if (this.mHasEglSurface) {
                                    this.stopEglSurfaceLocked();
                                }

                                this.mSurfaceLost = true;
                                this.mEglFailed = false;
                                OpglSurfaceVIew.threadManager.getLock().notifyAll();
                            }

                            // The Surface came back; clearing mSurfaceLost releases the wait in
                            // onSurfaceCreated.
                            if (this.mSurfaceAlive && this.mSurfaceLost) {
                                this.mSurfaceLost = false;
                                OpglSurfaceVIew.threadManager.getLock().notifyAll();
                            }

                            // Set one pass after a frame that asked for notification; setting
                            // mResizeDone releases onWindowResize.
                            if (doRenderNotification) {
                                this.mWantRenderNotification = false;
                                doRenderNotification = false;
                                this.mResizeDone = true;
                                OpglSurfaceVIew.threadManager.getLock().notifyAll();
                            }

                            // Takes the chained redraw callback so it runs after this pass's
                            // frame, or at once if nothing can be drawn.
                            if (this.mPendingRunnable != null) {
                                finishDrawingRunnable = this.mPendingRunnable;
                                this.mPendingRunnable = null;
                            }

                            if (this.readyToDraw()) {
                                // Creates the EGL context lazily; if creation throws, waiters are
                                // woken before the exception ends the thread.
                                if (!this.mHasEglContext) {
                                    if (createEglContext) {
                                        createEglContext = false;
                                    } else {
                                        try {
                                            this.mEglHelper.start();
                                        } catch (RuntimeException e) {
                                            OpglSurfaceVIew.threadManager.onEglContextStopped(this);
                                            throw e;
                                        }

                                        // Makes the unlocked part call Renderer.onSurfaceCreated
                                        // once for the new context.
                                        this.mHasEglContext = true;
                                        createGlInterface = true;
                                        OpglSurfaceVIew.threadManager.getLock().notifyAll();
                                    }
                                }

                                // A new EGL surface also forces onSurfaceChanged.
                                if (this.mHasEglContext && !this.mHasEglSurface) {
                                    this.mHasEglSurface = true;
                                    createEglSurface = true;
                                    surfaceCreatedPending = true;
                                    sizeChanged = true;
                                }

                                if (this.mHasEglSurface) {
                                    // Captures the size for onSurfaceChanged and asks for a
                                    // notification after this frame.
                                    if (this.mSizeChanged) {
                                        sizeChanged = true;
                                        w = this.mWidth;
                                        h = this.mHeight;
                                        this.mWantRenderNotification = true;
                                        this.mSizeChanged = false;
                                        createEglSurface = true;
                                    }

                                    // The request is consumed here, so in mode 0 each request
                                    // yields one frame.
                                    this.mRequestRender = false;

                                    OpglSurfaceVIew.threadManager.getLock().notifyAll();

                                    if (this.mWantRenderNotification) {
                                        wantRenderNotification = true;
                                    }
                                    break;
                                }

                                OpglSurfaceVIew.threadManager.getLock().wait();
                            } else {
                                // not drawable: report the pending redraw as finished, then sleep
                                if (finishDrawingRunnable != null) {
                                    finishDrawingRunnable.run();
                                    finishDrawingRunnable = null;
                                }

                                OpglSurfaceVIew.threadManager.getLock().wait();
                            }
                        }
                    }

                    if (event != null) {
                        event.run();
                        event = null;
                    } else {
                        // Surface creation happens outside the lock; setting mSurfaceAck
                        // afterwards releases onSurfaceCreated.
                        if (createEglSurface) {
                            OpglSurfaceVIew.EglHelper eglHelper = this.mEglHelper;

                            if (!eglHelper.createSurface()) {
                                synchronized (OpglSurfaceVIew.threadManager.getLock()) {
                                    this.mSurfaceAck = true;
                                    this.mEglFailed = true;
                                    OpglSurfaceVIew.threadManager.getLock().notifyAll();
                                    continue;
                                }
                            }

                            synchronized (OpglSurfaceVIew.threadManager.getLock()) {
                                this.mSurfaceAck = true;
                                OpglSurfaceVIew.threadManager.getLock().notifyAll();
                            }

                            createEglSurface = false;
                        }

                        if (surfaceCreatedPending) {
                            surfaceCreatedPending = false;
                        }

                        // If the view has been collected, renderer calls are skipped but
                        // makeCurrent and the swap still run.
                        OpglSurfaceVIew view = (OpglSurfaceVIew) this.mWeakView.get();
                        if (createGlInterface) {
                            if (view != null) {
                                OpglSurfaceVIew.Renderer render = view.getMRender();
                                if (render != null) {
                                    render.onSurfaceCreated();
                                }
                            }

                            createGlInterface = false;
                        }

                        if (sizeChanged) {
                            if (view != null) {
                                OpglSurfaceVIew.Renderer render = view.getMRender();
                                if (render != null) {
                                    render.onSurfaceChanged(w, h);
                                }
                            }

                            sizeChanged = false;
                        }
                        // Binds the context and surface again before each frame, so onDrawFrame
                        // always draws into this view's surface.
                        mEglHelper.makeCurrent();
                        if (view != null) {
                            Renderer render = view.getMRender();
                            if (render != null) {
                                render.onDrawFrame();
                            }
                        }

                        // A lost context schedules a full EGL teardown on the next pass; any other
                        // error sets mEglFailed, which keeps readyToDraw false until the Surface
                        // is lost and the flag is cleared.
                        int swapError = mEglHelper.swapBuffers();
                        switch (swapError) {
                            // EGL_SUCCESS
                            case 12288:
                                break;
                            // EGL_CONTEXT_LOST
                            case 12302:
                                askedToReleaseEglContext = true;
                                break;
                            default:
                                synchronized (OpglSurfaceVIew.threadManager.getLock()) {
                                    this.mEglFailed = true;
                                    OpglSurfaceVIew.threadManager.getLock().notifyAll();
                                }
                        }

                        // Redraw callbacks run only after the swap, so the frame is already posted
                        // when they report completion.
                        if (finishDrawingRunnable != null) {
                            finishDrawingRunnable.run();
                            finishDrawingRunnable = null;
                        }

                        // Deferred one pass: the locked part of the next pass sets mResizeDone
                        // after this frame has been swapped.
                        if (wantRenderNotification) {
                            doRenderNotification = true;
                            wantRenderNotification = false;
                        }
                    }
                }
            } finally {
                // Taken under the lock because stopEglContextLocked notifies on it.
                synchronized (OpglSurfaceVIew.threadManager.getLock()) {
                    this.stopEglSurfaceLocked();
                    this.stopEglContextLocked();
                }

            }

        }
        //--------------------------------run-遍历事件-------------------------------

        @Override
        public void run() {
            // However the loop ends, releaseThread marks the thread exited so blocked callers
            // return.
            try {
                this.guardedRun();
            } catch (InterruptedException e) {
                // interrupted: just let the thread finish
            } finally {
                OpglSurfaceVIew.threadManager.releaseThread(this);
            }

        }


        /**
         * Called on detach; blocks the UI thread until the render thread has torn down EGL and
         * exited.
         */
        public final void requestExitAndWait() {
            synchronized (OpglSurfaceVIew.threadManager.getLock()) {
                this.mShouldExit = true;
                OpglSurfaceVIew.threadManager.getLock().notifyAll();

                while (!this.mExited) {
                    try {
                        OpglSurfaceVIew.threadManager.getLock().wait();
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                    }
                }
            }

        }

        public final void requestRender() {
            synchronized (OpglSurfaceVIew.threadManager.getLock()) {
                mRequestRender = true;
                OpglSurfaceVIew.threadManager.getLock().notifyAll();
            }

        }

        /**
         * Requests a frame and chains finishDrawing after any pending callback, so earlier
         * callbacks still run first. Called on the GL thread itself it does nothing.
         */
        public final void requestRenderAndNotify(final Runnable finishDrawing) {
            synchronized (OpglSurfaceVIew.threadManager.getLock()) {
                if (Intrinsics.areEqual(Thread.currentThread(), this)) {
                    return;
                }

                mWantRenderNotification = true;
                mRequestRender = true;
                mResizeDone = false;
                final Runnable oldCallback = mPendingRunnable;
                mPendingRunnable = new Runnable() {
                    @Override
                    public void run() {
                        if (oldCallback != null) {
                            oldCallback.run();
                        }
                        if (finishDrawing != null) {
                            finishDrawing.run();
                        }
                    }
                };
                OpglSurfaceVIew.threadManager.getLock().notifyAll();
            }

        }

        /**
         * Called by releaseThread while it holds the lock.
         */
        public final void setExited(boolean exited) {
            mExited = exited;
        }

        public final void setRenderMode2(int renderMode) {
            synchronized (OpglSurfaceVIew.threadManager.getLock()) {
                mRenderMode = renderMode;
                OpglSurfaceVIew.threadManager.getLock().notifyAll();
            }

        }

        /**
         * Starts with mSizeChanged and mRequestRender true in continuous mode 1, so the first
         * drawable pass calls onSurfaceChanged and draws.
         */
        public GLThread(WeakReference<OpglSurfaceVIew> playerView) {
            super();
            this.mWeakView = playerView;
            this.mEventQueue = new ArrayList<Runnable>();
            this.mSizeChanged = true;
            this.mWidth = 0;
            this.mHeight = 0;
            this.mRequestRender = true;
            this.mRenderMode = 1;
            this.mWantRenderNotification = false;
        }
    }

    public static final class Companion {
        public Companion() {
        }

        public final OpglSurfaceVIew.EglThreadManager getThreadManager() {
            return OpglSurfaceVIew.threadManager;
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    /**
     * One lock for the whole process, shared by all instances and their threads.
     */
    public static final EglThreadManager threadManager = new EglThreadManager();
    public static final Companion Companion = new Companion((DefaultConstructorMarker) null);

    public final void requestRender() {
        GLThread glThread = this.mGLThread;
        if (glThread != null) {
            glThread.requestRender();
        }

    }

    /**
     * Null until the GL thread has created its helper and that helper has started an EglCore.
     */
    public final EglCore getEglCore() {
        GLThread glThread = this.mGLThread;
        if (glThread != null) {
            EglHelper eglHelper = glThread.getEglHelper();
            if (eglHelper != null) {
                return eglHelper.getEglCore();
            }
        }

        return null;
    }

    @Override
    public void onDetachedFromWindow() {
        Logger.log("OpglSurfaceVIew", "onDetachedFromWindow");
        // Stops and joins the render thread; the thread object is kept so the next attach can copy
        // its render mode.
        if (this.mGLThread != null) {
            this.mGLThread.requestExitAndWait();
        }

        this.mPendingStart = true;
        super.onDetachedFromWindow();
    }

    @Override
    public void onAttachedToWindow() {
        Logger.log("OpglSurfaceVIew", "onAttachToWindow");
        super.onAttachedToWindow();
        // Restarts only after a detach and only if a renderer was set; the first attach keeps the
        // thread setRenderer started, since mPendingStart starts false.
        if (this.mPendingStart && this.mRender != null) {
            int renderMode = 1;
            if (this.mGLThread != null) {
                renderMode = this.mGLThread.getRenderMode();
            }

            this.mGLThread = new GLThread(this.weakSelf);
            // The new thread defaults to mode 1, so only a different mode is copied.
            if (renderMode != 1) {
                this.mGLThread.setRenderMode2(renderMode);
            }

            this.mGLThread.start();
        }

        this.mPendingStart = false;
    }

    public final OpglSurfaceVIew.Renderer getMRender() {
        return this.mRender;
    }

    public final void setMRender(OpglSurfaceVIew.Renderer render) {
        this.mRender = render;
    }

    public final boolean getMPreserveEGLContextOnPause() {
        return this.mPreserveEGLContextOnPause;
    }

    public final void setMPreserveEGLContextOnPause(boolean preserve) {
        this.mPreserveEGLContextOnPause = preserve;
    }

    /**
     * Ignored before setRenderer, since there is no thread yet to receive the mode.
     */
    public final void setRenderMode(int renderMode) {
        GLThread glThread = this.mGLThread;
        if (glThread != null) {
            glThread.setRenderMode2(renderMode);
        }

    }

    /**
     * Allowed once per view: it creates and starts the GL thread at once, which then waits for a
     * Surface; a second call throws.
     */
    public final void setRenderer(OpglSurfaceVIew.Renderer render) {
        if (this.mGLThread != null) {
            throw new IllegalStateException("setRenderer has already been called for this instance.");
        } else {
            this.mRender = render;
            this.mGLThread = new GLThread(this.weakSelf);
            GLThread glThread = this.mGLThread;
            if (glThread != null) {
                glThread.start();
            }

        }
    }

    /**
     * Blocks until the GL thread has handled the new Surface.
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        Logger.log("OpglSurfaceVIew", "surfaceCreated...");
        GLThread glThread = this.mGLThread;
        if (glThread != null) {
            glThread.onSurfaceCreated();
        }

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        Logger.log("OpglSurfaceVIew", "surfaceDestroyed...");
        GLThread glThread = this.mGLThread;
        if (glThread != null) {
            glThread.onSurfaceDestroyed();
        }

    }

    /**
     * Blocks the UI thread until a frame at w by h is drawn or drawing stops.
     */
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
        GLThread glThread = this.mGLThread;
        if (glThread != null) {
            glThread.onWindowResize(w, h);
        }

    }

    @Override
    public void surfaceRedrawNeeded(SurfaceHolder holder) {
    }

    /**
     * redrawFinished runs on the GL thread after the next frame is swapped, or immediately if the
     * view cannot draw.
     */
    @Override
    public void surfaceRedrawNeededAsync(SurfaceHolder holder, Runnable redrawFinished) {
        GLThread glThread = this.mGLThread;
        if (glThread != null) {
            glThread.requestRenderAndNotify(redrawFinished);
        }

    }


    /**
     * Called on the GL thread: onSurfaceCreated once per new context, onSurfaceChanged after a new
     * surface or size, and onDrawFrame right after makeCurrent and before each swap.
     */
    public interface Renderer {
        void onSurfaceCreated();

        void onSurfaceChanged(int width, int height);

        void onDrawFrame();
    }
}
