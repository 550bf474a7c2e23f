/*
 * A GLSurfaceView that shows video frames through a GlCanvas, using an OpenGL ES 2 context and
 * drawing only when asked. Each public control call is wrapped in queueEvent, so the nested
 * SurfaceRenderer and its canvas are touched only on the GL thread. When the GL surface is
 * created, the renderer wraps the canvas video texture in SurfaceTextures and hands matching
 * Surfaces to surfaceCreatedCallBack. From then on, each frame a producer posts to the fore
 * texture triggers requestRender, and onDrawFrame latches that frame and draws it.
 */
package com.selronex.videoedit.view.playerview

import android.content.Context
import android.graphics.SurfaceTexture
import android.opengl.GLSurfaceView
import android.util.AttributeSet
import android.view.Surface
import android.view.SurfaceHolder
import com.selronex.daolib.operating.timeRange.FilterTimeRange
import com.selronex.videoedit.media.compose.render.GlCanvas
import java.lang.ref.WeakReference
import javax.microedition.khronos.egl.EGLConfig
import javax.microedition.khronos.opengles.GL10

class GlPlayerView2 : GLSurfaceView {
    /**
     * Index last sent to the renderer, written on the caller's thread; -1 means nothing has been
     * selected yet, so any other index counts as a change in selectTrackIfChanged.
     */
    private var trackIndex = -1
    /**
     * Set through setRelease; decides whether surfaceDestroyed also frees the renderer's textures
     * and canvas.
     */
    private var released = false
    var render: SurfaceRenderer? = null
    /**
     * Runs on the GL thread with the two Surfaces built in initSurfaces, and runs again with a new
     * pair each time the GL surface is recreated, so a holder must switch to the latest pair.
     */
    var surfaceCreatedCallBack: (Surface, Surface) -> Unit = { _, _ -> }

    constructor(context: Context) : super(context) {
        // The client version must be set before setRenderer starts the GL thread; with WHEN_DIRTY,
        // frames are drawn only after requestRender.
        setEGLContextClientVersion(2)
        render = SurfaceRenderer(context, WeakReference(this@GlPlayerView2).get()!!)
        setRenderer(render)
        renderMode = RENDERMODE_WHEN_DIRTY
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        setEGLContextClientVersion(2)
        render = SurfaceRenderer(context, WeakReference(this@GlPlayerView2).get()!!)
        setRenderer(render)
        renderMode = RENDERMODE_WHEN_DIRTY
    }

    fun setRelease(release: Boolean) {
        released = release
    }

    /**
     * The range is queued in the canvas and a redraw is requested at once, so the filter shows
     * even when no new video frame arrives.
     */
    fun applyFilterTimeRange(filterTimeRange: FilterTimeRange) {
        queueEvent {
            render?.applyFilterTimeRange(filterTimeRange)
            requestRender()
        }
    }

    /**
     * The index is recorded immediately, so a later selectTrackIfChanged with the same index is
     * skipped even before the queued switch has run; no redraw is requested, so the switch shows
     * with the next frame.
     */
    fun selectTrack(index: Int, embed: Boolean) {
        this.trackIndex = index
        queueEvent {
            render?.selectTrack(index,embed)
        }
    }

    fun seekTo(timeUs: Long) {
        queueEvent {
            render?.seekTo(timeUs)
        }
    }

    fun releaseRenderer() {
        queueEvent {
            render?.release()
        }
    }

    /**
     * Goes through addFilterTimeRange instead of queueFilterTimeRange, and also requests a redraw.
     */
    fun updateFilterTimeRange(filterTimeRange: FilterTimeRange) {
        queueEvent {
            render?.updateFilterTimeRange(filterTimeRange)
            requestRender()
        }
    }

    /**
     * Only the index is compared, so a call with the same index but a different embed flag is
     * dropped.
     */
    fun selectTrackIfChanged(index: Int, embed: Boolean) {
        if (index != trackIndex) {
            this.trackIndex = index
            queueEvent {
                render?.selectTrack(index,embed)
            }
        }
    }

    /**
     * The release is queued before the superclass handles the surface loss; with setRelease(false)
     * the textures and canvas stay alive.
     */
    override fun surfaceDestroyed(holder: SurfaceHolder?) {
        if (released) {
            releaseRenderer()
        }
        super.surfaceDestroyed(holder)
    }

    class SurfaceRenderer(
        val context: Context,
        private val glView: GlPlayerView2
    ) : Renderer {
        /**
         * All drawing, filter and track state lives here; it is used only from the GL thread.
         */
        private val canvas = GlCanvas(false)
        private lateinit var foreSurfaceTexture: SurfaceTexture
        private var backSurfaceTexture: SurfaceTexture? = null

        /**
         * A 4x4 matrix reused on every frame to carry the fore texture's coordinate transform into
         * drawFrame.
         */
        private val transformMatrix = FloatArray(16)
        private var released = false

        fun applyFilterTimeRange(filterTimeRange: FilterTimeRange) {
            canvas.queueFilterTimeRange(filterTimeRange)
        }

        /**
         * Textures from an earlier GL surface creation are released first so they are not leaked,
         * and then the given texture names are wrapped.
         */
        fun initSurfaces(foreSurfaceId: Int, backSurfaceId: Int) {
            if (::foreSurfaceTexture.isInitialized) {
                foreSurfaceTexture.release()
            }
            backSurfaceTexture?.release()
            foreSurfaceTexture = SurfaceTexture(foreSurfaceId)
            backSurfaceTexture = SurfaceTexture(backSurfaceId)
            // With when-dirty rendering nothing draws on its own, so each new producer frame
            // schedules one draw.
            foreSurfaceTexture.setOnFrameAvailableListener {
                if (!released) {
                    glView.requestRender()
                }
            }
            backSurfaceTexture?.setOnFrameAvailableListener {
                glView.requestRender()
            }
            glView.surfaceCreatedCallBack(Surface(foreSurfaceTexture), Surface(backSurfaceTexture))
        }

        fun selectTrack(index: Int, embed : Boolean) {
            canvas.switchTrack(index,embed)

        }

        fun seekTo(timeUs: Long) {
            canvas.seekTo(timeUs)
        }

        /**
         * onSurfaceCreated must have run first; otherwise reading the lateinit foreSurfaceTexture
         * throws.
         */
        fun release() {
            foreSurfaceTexture.release()
            backSurfaceTexture?.release()
            canvas.release()
        }

        fun updateFilterTimeRange(filterTimeRange: FilterTimeRange) {
            canvas.addFilterTimeRange(filterTimeRange)
        }


        override fun onDrawFrame(gl: GL10?) {
            // updateTexImage needs the GL context current, which holds in onDrawFrame; the back
            // texture is latched too, though only the fore texture's timestamp and matrix reach
            // drawFrame.
            foreSurfaceTexture.updateTexImage()
            backSurfaceTexture?.updateTexImage()
            foreSurfaceTexture.getTransformMatrix(transformMatrix)
            // SurfaceTexture timestamps are in nanoseconds.
            canvas.drawFrame(foreSurfaceTexture.timestamp, transformMatrix)
        }

        override fun onSurfaceChanged(gl: GL10?, width: Int, height: Int) {
            canvas.onSizeChanged(width, height)
        }

        override fun onSurfaceCreated(gl: GL10?, config: EGLConfig?) {
            canvas.initFilters()
            // initFilters is expected to leave videoTexture set; if it is null, !! throws on the
            // GL thread.
            val texture = canvas.videoTexture!!
            initSurfaces(texture.textureId,  0)
        }
    }

    companion object {

    }
}
