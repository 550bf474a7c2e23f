package unnamed

import com.jalrilio.cmd.FFmpegCmd

/**
 * Turns a frame file (e.g. an H.264 IDR frame) into an image whose type follows the destination's
 * extension, through the ffmpeg command line; the callback gets ffmpeg's exit code (0 = done).
 */
object ImageConverter {
    fun convert(src: String, dst: String, callback: (Int) -> Unit) {
        val command = arrayOf("ffmpeg", "-y", "-i", src, "-frames:v", "1", dst)
        FFmpegCmd.executeAsync(command, object : FFmpegCmd.Callback {
            override fun onStart() {}

            override fun onFinish(ret: Int) {
                callback(ret)
            }
        })
    }
}
