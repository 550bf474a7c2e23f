/*
 * Decodes H.264 video arriving as groups of RTP packets with an asynchronous MediaCodec and
 * renders it to a Surface. Packet groups from enqueuePackets and free input indices from the codec
 * callback are held in two queues on a single-thread dispatcher, and feedCodec pairs them as both
 * become available. Output indices are queued by the callback and released to the surface by a
 * timer coroutine. Until attachSurface has created a codec, packets are reported back through
 * onPacketsSubmitted without being decoded.
 */
package com.jalrilio.m_pocket_plugin.rtsp

import android.media.MediaCodec
import android.media.MediaFormat
import android.view.Surface
import java.util.LinkedList
import java.util.Queue
import java.util.concurrent.Executors
import java.util.concurrent.LinkedBlockingQueue
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExecutorCoroutineDispatcher
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import unnamed.Logger2

/**
 * 负责解码和显示
 */
class VideoDecoder : MediaCodec.Callback() {

    /**
     * Used to configure each new codec; onOutputFormatChanged replaces it, so the next
     * attachSurface configures with the codec-reported format.
     */
    var format: MediaFormat = MediaFormat.createVideoFormat("video/avc", 1280, 720)
        private set

    private var surface: Surface? = null
    private var codec: MediaCodec? = null

    /**
     * Plain LinkedLists are enough here because every read and write of these two queues runs on
     * the single dispatcher thread.
     */
    private val inputIndices: Queue<Int> = LinkedList()
    private val packets: Queue<List<RTPPackage>> = LinkedList()
    /**
     * Offered from the codec callback thread and polled from the timer coroutine, so it needs a
     * thread-safe queue.
     */
    private val outputIndices: LinkedBlockingQueue<Int> = LinkedBlockingQueue()

    private var listener: DecoderListener? = null

    private var timerJob: Job? = null
    /**
     * Reset by attachSurface so each new codec reports its first frame once.
     */
    private var pendingFirstFrame = true

    private val dispatcher: ExecutorCoroutineDispatcher by lazy {
        Executors.newFixedThreadPool(1).asCoroutineDispatcher()
    }

    /**
     * Renders at most one output buffer per call and returns the milliseconds it took, which the
     * timer subtracts from its interval.
     */
    private fun drainOutputs(): Long {
        val begin = System.currentTimeMillis()
        outputIndices.poll()?.let { index ->
            runCatching { codec?.releaseOutputBuffer(index, true) }
        }
        val end = System.currentTimeMillis()
        return end - begin
    }

    override fun onInputBufferAvailable(codec: MediaCodec, index: Int) {
        GlobalScope.launch(dispatcher) {
            // Drops callbacks from a codec that attachSurface or release has already replaced.
            if (codec !== this@VideoDecoder.codec) return@launch
            inputIndices.offer(index)
            feedCodec()
        }
    }

    override fun onOutputBufferAvailable(codec: MediaCodec, index: Int, info: MediaCodec.BufferInfo) {
        if (pendingFirstFrame) {
            listener?.onFirstFrame()
            pendingFirstFrame = false
        }
        outputIndices.offer(index)
    }

    override fun onOutputFormatChanged(codec: MediaCodec, format: MediaFormat) {
        this.format = format
        listener?.onFormatChanged(format)
    }

    override fun onError(codec: MediaCodec, e: MediaCodec.CodecException) {

    }

    /**
     * Each input buffer takes one packet group; the loop stops when either queue is empty, and the
     * leftover waits for the next call.
     */
    private fun feedCodec() {
        val mediaCodec = codec ?: return
        while (packets.isNotEmpty() && inputIndices.isNotEmpty()) {
            val packages = packets.poll() ?: return
            val inputIndex = inputIndices.poll() ?: return
            submitPackets(inputIndex, mediaCodec, packages)
        }
    }

    private fun submitPackets(
        inputIndex: Int,
        codec: MediaCodec,
        packages: List<RTPPackage>
    ) {
        // The buffer gets a four-byte start code, then the first packet's nalType, then each
        // packet's data, so the size starts at 5; payloads of 1000 and 400 give 1405.
        val first = packages.first()
        val buffer = codec.getInputBuffer(inputIndex) ?: return
        buffer.clear()
        buffer
            .put(0.toByte())
            .put(0.toByte())
            .put(0.toByte())
            .put(1.toByte())   // 0 0 0 1 header
            .put(first.nalType)
        var packetsSize = buffer.position()
        packages.forEach { pkg ->
            buffer.put(pkg.prepareBuffer())
            packetsSize += pkg.payloadLength
        }
        var flags = 0
        // Groups whose first packet has payloadType 6, 7 or 8 are queued with the codec config
        // flag.
        when (first.payloadType) {
            6, 7, 8 -> {
                flags = MediaCodec.BUFFER_FLAG_CODEC_CONFIG
            }
        }
        // Timestamp divided by 90000 then multiplied by 1000, e.g. 180000 becomes 2000.
        val presentation = packages
            .first()
            .timestamp
            .toDouble()
            .div(90000)
            .times(1000)
            .toLong()
        codec.queueInputBuffer(
            inputIndex,
            0,
            packetsSize,
            presentation,
            flags
        )
        listener?.onPacketsSubmitted(packages)
    }

    fun enqueuePackets(packages: List<RTPPackage>) = GlobalScope.launch(dispatcher) {
        if (packages.isNotEmpty() && codec != null) {
            packets.offer(packages)
            feedCodec()
        } else {
            // Empty groups, or groups arriving while no codec exists, are not queued but are still
            // reported to the listener.
            listener?.onPacketsSubmitted(packages)
        }
    }

    /**
     * Returns the Job so callers can wait for teardown; the dispatcher is closed last.
     */
    fun release(): Job {
        return GlobalScope.launch(dispatcher) {
            Logger2.log("VideoDecoder", "release")
            cancelTimer()
            runCatching { codec?.release() }
            codec = null
            surface = null
            inputIndices.clear()
            packets.clear()
            dispatcher.close()
        }
    }

    /**
     * Builds a new codec for every surface; clearing both index queues discards indices that
     * belonged to the old codec.
     */
    fun attachSurface(surface: Surface) = GlobalScope.launch(dispatcher) {
        Logger2.log("VideoDecoder", "Surface => $surface")
        runCatching {
            pendingFirstFrame = true
            codec?.release()
            codec = null
            inputIndices.clear()
            outputIndices.clear()
            codec = format.getString(MediaFormat.KEY_MIME)?.let { mime ->
                MediaCodec.createDecoderByType(mime)?.apply {
                    setCallback(this@VideoDecoder)
                    configure(format, surface, null, 0)
                    start()
                    startTimer()
                }
            }
            this@VideoDecoder.surface = surface
        }.onFailure {
            Logger2.logError("VideoDecoder", "set: $it")
        }
    }

    fun attachListener(proxy: DecoderListener?) = GlobalScope.launch(dispatcher) {
        listener = proxy
    }

    private fun cancelTimer() {
        timerJob?.apply {
            cancel()
            timerJob = null
        }
    }

    private fun startTimer() {
        cancelTimer()
        timerJob = GlobalScope.launch(Dispatchers.Default) {
            while (isActive) {
                // Integer division gives 22 ms; a 5 ms drain leads to a 17 ms delay, and a drain
                // over 22 ms gives no delay.
                val interval = 1000.div(45)
                val duration = drainOutputs()
                var delayTime = maxOf(interval - duration, 0)
                delay(delayTime)
            }
        }
    }

    companion object

    interface DecoderListener {
        fun onFirstFrame()
        fun onFormatChanged(format: MediaFormat)
        fun onPacketsSubmitted(packets: List<RTPPackage>)
    }
}
