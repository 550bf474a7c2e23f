/*
 * Routes raw media buffers to a video or an audio encoder. Each type is fed on its own background
 * thread, and both encoders write into one muxer-backed track writer. Callers first call
 * setOutModule to fix the output config and writer, then prepareEncoder for each media type, then
 * enqueueBuffer for each chunk. enqueueBuffer posts a message to the handler for the buffer's
 * type, and that handler's thread calls writeBuffer, which hands the data to the matching encoder.
 * Each thread starts lazily on first use, and quitThreads stops both loopers once their queued
 * messages are handled.
 */
package com.selronex.videoedit.media.compose.encode

import android.media.MediaFormat
import android.os.Handler
import android.os.HandlerThread
import android.os.Message
import android.view.Surface
import com.selronex.videoedit.media.compose.EncodeInPutBuffer
import com.selronex.videoedit.module.MediaType
import unnamed.AudioEncoder
import unnamed.ComposeConfig
import unnamed.Logger2
import unnamed.MediaEncoder
import unnamed.MuxerTrackWriter
import unnamed.TrackWriter
import unnamed.VideoEncoder

class VideoWrite {
    private var outModule: ComposeConfig? = null
    private var mediaWriter: TrackWriter? = null
    private var videoEncoder: MediaEncoder? = null
    private var audioEncoder: MediaEncoder? = null
    /**
     * Both threads are created here but started only inside the lazy handler initializers below,
     * so a thread whose handler is never touched never starts.
     */
    private val writeVideoThread: HandlerThread = HandlerThread("WriteVideoThread")
    private val writeAudioThread: HandlerThread = HandlerThread("WriteAudioThread")

    /**
     * Messages on this handler run one at a time, in order, on the video thread; MSG_WRITE encodes
     * a buffer and MSG_FORMAT passes a format to the audio encoder.
     */
    private val videoHandler: Handler by lazy {
        Logger2.e("VideoWrite"," create write handler ")
        writeVideoThread.start()
        Handler(writeVideoThread.looper)
        Handler(writeVideoThread.looper, object : Handler.Callback {
            override fun handleMessage(message: Message): Boolean {
                when (message.what) {
                    MSG_WRITE -> {
                        val inputBuffer = message.obj as EncodeInPutBuffer
                        writeBuffer(inputBuffer.mediaType, inputBuffer.buffer, inputBuffer.endOfStream, inputBuffer.timestamp)
                    }
                    MSG_FORMAT-> {
                        configureAudioFormat(message.obj as MediaFormat)
                    }
                }
                return true
            }
        })
    }

    private val audioHandler: Handler by lazy {
        Logger2.e("VideoWrite"," create audio handler ")
        writeAudioThread.start()
        Handler(writeAudioThread.looper)
        Handler(writeAudioThread.looper, object : Handler.Callback {
            override fun handleMessage(message: Message): Boolean {
                when (message.what) {
                    MSG_WRITE -> {
                        val inputBuffer = message.obj as EncodeInPutBuffer
                        writeBuffer(inputBuffer.mediaType, inputBuffer.buffer, inputBuffer.endOfStream, inputBuffer.timestamp)
                    }
                }
                return true
            }
        })
    }

     /**
      * Computed once, on first access: if it is read before prepareEncoder(VIDEO) has created a
      * VideoEncoder, it stays null for the life of this object.
      */
     val surface: Surface? by lazy {
         val videoEncoder = videoEncoder
         if (videoEncoder is VideoEncoder) {
             videoEncoder.getSurface()
         } else null
     }

    /**
     * 设置输出模块
     */
     fun setOutModule(outModule: ComposeConfig): VideoWrite {
        // Only the first config is kept and later calls are ignored, so both encoders share the
        // single writer created here.
        if (this.outModule == null) {
            this.outModule = outModule
            this.mediaWriter = MuxerTrackWriter(outModule.muxer)
        }
        return this
    }

    /**
     * 预处理编码器，可以添加音视频文件
     */
     fun prepareEncoder(type: MediaType): VideoWrite {
        // Without an output config no encoder is created and the call does nothing.
        val outModule = outModule ?: return this
        when (type) {
            MediaType.VIDEO -> {
                // Repeated calls for a type that already has an encoder neither replace nor
                // restart it.
                if (videoEncoder == null) {
                    videoEncoder = VideoEncoder(outModule.videoConfig)
                    videoEncoder?.start(mediaWriter)
                }
            }
            MediaType.AUDIO -> {
                if (audioEncoder == null) {
                    audioEncoder = AudioEncoder(outModule.audioConfig)
                    audioEncoder?.start(mediaWriter)
                }
            }
            else -> {}
        }
        return this
    }

    private fun configureAudioFormat(format: MediaFormat) {
        audioEncoder?.onFormatReady(format)
    }

    fun quitThreads() {
        writeVideoThread.quitSafely()
        writeAudioThread.quitSafely()
    }
    /**
     * 写入媒体文件对应的channel数据
     */
     fun enqueueBuffer(enPutBuffer: EncodeInPutBuffer) {
        // Every type other than VIDEO is routed to the audio handler, and the chosen handler and
        // its thread are created on the first enqueue that needs them.
        val msg = Message.obtain(if (enPutBuffer.mediaType == MediaType.VIDEO) videoHandler else audioHandler,
            MSG_WRITE,
            enPutBuffer)
        msg.sendToTarget()
    }

     /**
      * Types other than VIDEO and AUDIO are dropped, as is data for a type whose encoder has not
      * been prepared.
      */
     fun writeBuffer(type: MediaType, data: ByteArray?, endOfStream: Boolean, presentationTimeUs: Long) {
        when (type) {
            MediaType.VIDEO -> videoEncoder?.encodeFrame(data, endOfStream, presentationTimeUs)
            MediaType.AUDIO -> audioEncoder?.encodeFrame(data, endOfStream, presentationTimeUs)
            else -> {}
        }
    }

    companion object {
        private const val MSG_WRITE = 0x001
        private const val MSG_FORMAT = 0x003
    }
}
