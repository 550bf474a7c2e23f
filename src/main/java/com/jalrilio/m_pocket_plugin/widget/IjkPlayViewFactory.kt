package com.jalrilio.m_pocket_plugin.widget

import android.content.Context
import android.graphics.SurfaceTexture
import android.util.Size
import android.view.Surface
import com.jalrilio.m_pocket_plugin.rtsp.RTSPClient
import unnamed.Logger2
import io.flutter.view.TextureRegistry

/**
 * Wraps one texture entry, its Surface and one RTSP client; the client is created lazily on play
 * and dropped on stop, and the texture entry is kept until release.
 */
class IjkPlayViewFactory(private val context: Context) {

    companion object {
        const val TAG = "zl_IjkPlayViewFactory"
    }

    private var textureEntry: TextureRegistry.SurfaceTextureEntry? = null
    private var surface: Surface? = null
    private var surfaceTexture: SurfaceTexture? = null

    private var client: RTSPClient? = null

    val isAvailable: Boolean
        get() {
            return true
        }

    fun bindTexture(textureRegistry: TextureRegistry) {
        // Only the first call creates an entry, so later calls keep the existing surface and
        // ignore the registry passed in.
        if (textureEntry == null) {
            textureEntry = textureRegistry.createSurfaceTexture()
            textureEntry?.surfaceTexture()?.apply {
                surface = Surface(this)
                surfaceTexture = this
            }
        }
    }

    val textureId: Long
        get() {
            // -1 until bindTexture has produced an entry.
            return textureEntry?.id() ?: -1
        }

    fun initClient(onSizeChange: (Size) -> Unit) {
        // An existing client is reused, so a later onSizeChange is ignored until stop clears the
        // client.
        if (client != null) return
        client = RTSPClient(context) {
            val width = it.width
            val height = it.height
            // Texture buffers follow the reported stream size before the caller is told of it.
            surfaceTexture?.setDefaultBufferSize(width, height)
            onSizeChange(it)
        }
        // Without a prior bindTexture the client gets no surface.
        if (surface != null) client?.setSurface(surface!!)
    }

    val isPlaying: Boolean
        get() = client?.isConnected() ?: false

    @Synchronized
    fun play(url: String, onSizeChange: (Size) -> Unit, completed: (RTSPClient.State) -> Unit) {
        Logger2.log(TAG, "play: $url")
        initClient(onSizeChange)
        client?.play(url, completed)
    }

    @Synchronized
    fun stop() {
        Logger2.log(TAG, "stop: ")
        try {
            client?.release()
        } finally {
            // Cleared even if release throws, so the next play builds a new client.
            client = null
        }
    }

    /**
     * Stops the client and releases the surface and texture entry, when the engine detaches the
     * plug-in.
     */
    @Synchronized
    fun release() {
        stop()
        surface?.release()
        textureEntry?.release()
    }
}
