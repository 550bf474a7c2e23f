package unnamed

import android.view.Surface
import com.selronex.videoedit.module.MediaType

/**
 * Decodes a source of type T: video into the surface, audio through the callback.
 */
interface Decoder<T> {
    fun setSource(source: T, surface: Surface): Decoder<T>

    fun prepare(type: MediaType): Decoder<T>

    fun setDecodeCallback(renderDataCallBack: DecodeCallback)

    fun start()

    fun release()
}
