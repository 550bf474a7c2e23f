/*
 * Turns a Movie into an encoded output by chaining a reader, a drawer and a writer. composeVideo
 * sets up the writer's video and audio encoders, points the drawer at the writer's input surface,
 * waits for the drawer's own surface, then gives that surface to the reader so video frames are
 * drawn on their way to the encoder, while audio bytes go to the writer directly. reader.start is
 * called only from setProgressListener, so composeVideo has to run first. Once both tracks report
 * end of stream, progress is set to 100 and all three parts are released.
 */
package com.selronex.videoedit.media.compose

import android.view.Surface
import com.selronex.daolib.operating.Movie
import com.selronex.videoedit.media.compose.decode.VideoReader
import com.selronex.videoedit.media.compose.encode.VideoWrite
import com.selronex.videoedit.media.compose.render.VideoDrawer
import com.selronex.videoedit.module.FrameViewPort
import com.selronex.videoedit.module.MediaType
import unnamed.DecodeCallback
import unnamed.Decoder
import unnamed.ComposeConfig
import java.nio.ByteBuffer
import java.util.concurrent.atomic.AtomicInteger

class VideoCompose {
    companion object {
        val lock: Any = Object()
    }

    // 进度监听
    var composeProgress: (Float) -> Unit = {}
        private set

    // 已结束的解码轨道计数
    private var endCount = AtomicInteger(0)

    private val drawer: VideoDrawer? = VideoDrawer("VideoDrawer")
    private val reader: Decoder<Movie>? = VideoReader()
    private val writer: VideoWrite? = VideoWrite()

    fun composeVideo(movie: Movie, outPutModule: ComposeConfig) {
        // 配置混合器
        val totalTime = movie.totalVideoDuration
        writer?.setOutModule(outPutModule)
            ?.prepareEncoder(MediaType.VIDEO)
            ?.prepareEncoder(MediaType.AUDIO)

        val viewPort = FrameViewPort.valueOf(movie.frameType)

        // 配置渲染线程
        drawer?.setViewport(outPutModule.videoSize.width, outPutModule.videoSize.height, viewPort)
        drawer?.setOutputSurface(writer?.surface)
        drawer?.setFrameCallback {
            writer?.enqueueBuffer(EncodeInPutBuffer(MediaType.VIDEO, null, it, false))
            // Progress is the frame time as a share of totalTime, capped at 99 so that 100 is sent
            // only when both tracks end; with totalTime 5000, time 4500 gives 90 and time 5000
            // gives 99.
            val value = (it * 100f / totalTime).run { if (this >= 100f) 99f else this }
            composeProgress.invoke(value)
        }
        // Spins on the calling thread until the drawer has made its surface; the non-null
        // assertion below relies on this loop.
        while (drawer?.getSurface() == null) {
            // 等待Surface初始化成功
        }

        // 开始解码
        reader?.let {
            val surface: Surface? = drawer?.getSurface()
            it.setSource(movie, surface!!)
                .prepare(MediaType.VIDEO)
                .prepare(MediaType.AUDIO)
                .setDecodeCallback(object : DecodeCallback {
                    override fun onEndOfStream(type: MediaType) {
                        when (type) {
                            // Image sources count as the video track; each end sends the encoder
                            // an end-of-stream buffer with no data and time 0.
                            MediaType.VIDEO, MediaType.IMAGE -> {
                                writer?.enqueueBuffer(EncodeInPutBuffer(MediaType.VIDEO, null, 0, true))
                                endCount.incrementAndGet()
                            }
                            MediaType.AUDIO -> {
                                writer?.enqueueBuffer(EncodeInPutBuffer(MediaType.AUDIO, null, 0, true))
                                endCount.incrementAndGet()
                            }
                            else -> {
                            }
                        }
                        // Two ends, normally one video or image and one audio, finish the compose;
                        // a repeated end of the same type also counts toward the two.
                        if (endCount.get() == 2) {
                            composeProgress.invoke(100f)
                            release()
                        }
                    }

                    // The new read index is handed to the drawer so it can change the filter it
                    // applies.
                    override fun onFormatChanged(readIndex: Int) {
                        drawer?.requestFilter(readIndex)
                    }

                    override fun onAudioData(buffer: ByteBuffer?, time: Long) {
                        if (buffer == null) return
                        val mediaBuffer = wrapAudioBuffer(buffer, time)
                        writer?.enqueueBuffer(mediaBuffer)
                    }
                })
        }
    }

    private fun wrapAudioBuffer(buffer: ByteBuffer, presentationTimeUs: Long): EncodeInPutBuffer {
        // Copies the remaining bytes into a new array, moving the buffer's position to its limit.
        val data = ByteArray(buffer.remaining())
        buffer.get(data)
        return EncodeInPutBuffer(MediaType.AUDIO, data, presentationTimeUs, false)
    }

    private fun release() {
        drawer?.requestRelease()
        reader?.release()
        writer?.quitThreads()
    }

    /**
     * Setting the listener before starting the reader means early progress values reach it.
     */
    fun setProgressListener(progress: (Float) -> Unit) {
        composeProgress = progress
        // Decoding starts once progress has somewhere to go.
        reader?.start()
    }

}
