/*
 * Runs all GL work for preview on a dedicated "GlThread" handler thread. Construction queues EGL
 * setup, which creates a canvas and a SurfaceTexture whose Surface, returned by getSurface,
 * receives decoded frames. Each available frame posts a draw message. The draw latches the frame,
 * renders it through the canvas into the window surface set by setOutputSurface, reports its time
 * in µs and wakes threads waiting on VideoCompose.lock. Public methods only enqueue messages, so
 * their work runs in send order after initialization.
 */
package com.selronex.videoedit.media.compose.render

import android.graphics.SurfaceTexture
import android.opengl.Matrix
import android.os.Handler
import android.os.HandlerThread
import android.os.Message
import android.view.Surface
import com.selronex.videoedit.media.compose.VideoCompose
import com.selronex.videoedit.module.FrameViewPort
import unnamed.AppContextHolder
import unnamed.EglCore
import unnamed.FrameRenderer
import unnamed.SurfaceOutput

class VideoDrawer(name: String) : Handler.Callback {
    private var eglCore: EglCore? = null
    private var frameRenderer: FrameRenderer? = null
    private var windowRenderer: SurfaceOutput? = null
    private var surfaceTexture: SurfaceTexture? = null
    /**
     * Written on the GL thread and read by getSurface from other threads; it is null until
     * MSG_INIT has run and again after release.
     */
    @Volatile
    private var surface: Surface? = null
    private var canvas: GlCanvas? = null
    private var drawFrameCallBack: (Long) -> Unit = {}
    private val matrix = FloatArray(16)
    /**
     * Lazy, so the first access in init starts the thread; its Handler dispatches every message to
     * handleMessage.
     */
    private val renderHandler: Handler by lazy {
        HandlerThread("GlThread").apply {
            start()
        }.run {
            Handler(looper, this@VideoDrawer)
        }
    }

    init {
        Matrix.setIdentityM(matrix, 0)
        renderHandler.sendEmptyMessage(MSG_INIT)
    }

    private fun setupTextures() {
        frameRenderer = FrameRenderer(eglCore).apply {
            makeCurrent()
        }
        canvas = GlCanvas(true).also {
            it.initFilters()
        }
        surfaceTexture = SurfaceTexture(canvas?.inputTexture()!!.textureId()).also {
            // The listener only posts a draw message, so latching and drawing stay on the GL
            // thread.
            it.setOnFrameAvailableListener {
                requestDraw()
            }
        }
        surface = Surface(surfaceTexture)
    }

    /**
     * Posted after MSG_INIT, so eglCore already exists when the window output is created.
     */
    fun setOutputSurface(outputSurface: Surface?) {
        renderHandler.post {
            windowRenderer = SurfaceOutput(eglCore, outputSurface, true)
        }
    }

    private fun drawCanvas() {
        // SurfaceTexture timestamps are in ns; the canvas and the encoder work in µs.
        canvas?.drawFrame(surfaceTexture!!.timestamp / 1000, matrix)
    }

    override fun handleMessage(msg: Message): Boolean {
        when (msg?.what) {
            MSG_INIT -> initEgl()
            MSG_SET_SIZE -> setSize(msg!!.arg1, msg.arg2)
            MSG_DRAW_FRAME -> renderFrame()
            MSG_RELEASE -> release()
            MSG_SET_FILTER -> applyFilter(msg!!.obj as Int)
        }
        return true
    }

    /**
     * x and y are sent as the new canvas width and height.
     */
    fun setViewport(x: Int, y: Int, frameViewPort: FrameViewPort) {
        Message.obtain(renderHandler, MSG_SET_SIZE, x, y).sendToTarget()
    }

    private fun initEgl() {
        EglCore(AppContextHolder.getSharedContext(), 3).also {
            eglCore = it
        }
        setupTextures()
    }

    /**
     * Release runs on the GL thread after the messages already queued there.
     */
    fun requestRelease() {
        renderHandler.sendEmptyMessage(MSG_RELEASE)
    }

    private fun release() {
        frameRenderer?.release()
        surface?.release()
        surface = null
        surfaceTexture?.release()
        windowRenderer?.releaseSurface()
        canvas?.release()
        eglCore?.release()
        eglCore = null
        // quitSafely lets messages that are already due run and then stops the looper, so later
        // messages are not handled.
        renderHandler.looper.quitSafely()
    }

    private fun renderFrame() {
        // Drawing under VideoCompose.lock and ending with notifyAll lets a thread waiting on the
        // lock continue once this frame is swapped.
        synchronized(VideoCompose.lock) {
            windowRenderer?.makeCurrent()
            surfaceTexture?.updateTexImage()
            surfaceTexture?.getTransformMatrix(matrix)
            drawCanvas()
            windowRenderer?.swapBuffers()
            // The callback gets the frame time in µs, or -1 when there is no SurfaceTexture.
            drawFrameCallBack(surfaceTexture?.timestamp?.div(1000) ?: -1)
            (VideoCompose.lock as Object).notifyAll()
        }
    }

    fun requestFilter(filterType: Int) {
        // The Int is boxed into obj and cast back in handleMessage.
        Message.obtain(renderHandler, MSG_SET_FILTER, filterType).sendToTarget()
    }

    private fun applyFilter(filterType: Int) {
        canvas?.switchTrack(filterType, true)
    }

    private fun requestDraw() {
        renderHandler.sendEmptyMessage(MSG_DRAW_FRAME)
    }

    fun getSurface() = surface

    fun setFrameCallback(callback: (Long) -> Unit) {
        drawFrameCallBack = callback
    }

    private fun setSize(width: Int, height: Int) {
        canvas?.onSizeChanged(width, height);
    }

    companion object {
        private const val MSG_INIT = 0
        private const val MSG_DRAW_FRAME = 1
        private const val MSG_SET_SIZE = 2
        private const val MSG_RELEASE = 3
        private const val MSG_SET_FILTER = 4
    }

}
