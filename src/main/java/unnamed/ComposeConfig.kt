package unnamed

import android.media.MediaMuxer
import android.util.Size

/**
 * What an export writes: the MP4 path, the rotation hint for players, the video and audio
 * encoding. The muxer is made on first use.
 */
class ComposeConfig(
    val path: String,
    val rotation: Int,
    val videoConfig: OutVideoConfig,
    val audioConfig: OutAudioConfig
) {
    val videoSize: Size
        get() = Size(videoConfig.videoWidth, videoConfig.videoHeight)

    val muxer: MediaMuxer by lazy {
        MediaMuxer(path, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4).apply {
            setOrientationHint(rotation)
        }
    }
}
