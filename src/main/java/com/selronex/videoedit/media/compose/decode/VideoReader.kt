/*
 * Turns a Movie into decoded output for a DecodeCallback. setSource must run first, because
 * prepare reads the stored movie and surface to build one TrackReader over every video item and a
 * two-input AudioMixer. start then launches video and audio work on the Default dispatcher. Video
 * is pulled from each TrackReader in turn until it reports its end state. Audio runs as a loop of
 * fixed-size blocks along the timeline: each pass finds the items covering the current time and
 * emits silence, one item's bytes, or a mix of the first two items. All launched work shares one
 * Job, so release cancels it and frees readers, mixer and resamplers once that work has finished.
 */
package com.selronex.videoedit.media.compose.decode

import android.media.AudioFormat
import android.view.Surface
import com.jalrilio.avaudio.AudioMixer
import com.jalrilio.avaudio.AudioResample
import com.selronex.daolib.operating.AudioTrack
import com.selronex.daolib.operating.Movie
import com.selronex.videoedit.module.MediaType
import java.nio.ByteBuffer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlin.coroutines.CoroutineContext
import unnamed.Decoder
import unnamed.DecodeCallback
import unnamed.FrameQueue
import unnamed.Logger2
import unnamed.TrackBean
import unnamed.TrackReader

/**
 * 视频 每个track 给出时间偏移 为 track 在时间轴上的开始时间
 **/
class VideoReader : Decoder<Movie>, CoroutineScope {

    companion object {
        private const val TAG = "VideoReader"

        //  每次输出的 PCM 数据大小
        private const val RESAMPLE_MAX_BYTE_LEN = 4096
    }

    /**
     * Set by setDecodeCallback. The audio loop sends every block and the end of stream here, and
     * while it is null that output is dropped without notice.
     */
    private var renderCallBack: DecodeCallback? = null

    /**
     * Index of the video TrackReader being read. Only the video coroutine changes it, moving it up
     * by one after each reader ends.
     */
    private var videoIndex = 0

    /**
     * Stored by setSource. prepare asserts it is non-null, so setSource must be called before
     * prepare.
     */
    private var movie: Movie? = null
    /**
     * When this is null, prepare(VIDEO) adds no reader, so start launches no video work.
     */
    private var surface: Surface? = null
    /**
     * Created by prepare(AUDIO). start launches the audio loop only when a mixer exists.
     */
    private var audioMixer: AudioMixer? = null

    /**
     * Built on each access from the same job, so every coroutine launched here is a child of that
     * job and is cancelled with it.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Default + job
    private val job = Job()

    private var videoTracks = ArrayList<TrackReader>()
    private var audioTracks = ArrayList<TrackReader>()
    private var videoStartTimes = ArrayList<Long>()

    private val videoQueue = FrameQueue()
    private val audioQueue = FrameQueue()

    /**
     * 1024 个采样点 @44100Hz 的时长（微秒）
     */
    private val blockDuration = 23219.955f

    /**
     * Resamplers cached by sample rate, channel count and format. findOrCreateResampler fills it
     * lazily, and release frees each entry.
     */
    private val resamplers = ArrayList<AudioResample>()

    /**
     * The callback also reaches the first video and audio reader if prepare has already created
     * them. If it is called before prepare, only renderCallBack is stored.
     */
    override fun setDecodeCallback(renderDataCallBack: DecodeCallback) {
        renderCallBack = renderDataCallBack
        if (videoTracks.size > 0) {
            videoTracks[0].getRenderer().setCallback(renderDataCallBack)
        }
        if (audioTracks.size > 0) {
            audioTracks[0].getRenderer().setCallback(renderDataCallBack)
        }
    }

    /**
     * Each branch launches a coroutine and returns at once, so video and audio are read
     * concurrently and start does not wait for either.
     */
    override fun start() {
        if (videoTracks.size > 0) {
            startReadVideoTracks()
        }
        if (audioMixer != null) {
            startReadAudioTracks()
        }
    }

    /**
     *  创建混音器，包含两条混音轨道
     **/
    private fun createAudioMixer(movie: Movie) {
        // Input tracks 0 and 1 match the two buffers that feedMixerTracks writes on each mixed
        // block.
        audioMixer = AudioMixer().also {
            it.addTrack(AudioMixer.Track(it, 0))
        }
        audioMixer?.let {
            it.addTrack(AudioMixer.Track(it, 1))
        }
    }

    private fun addVideoTrack(movie: Movie, surface: Surface) {
        val trackReader = TrackReader(
            MediaType.VIDEO,
            movie.videoTrack.trackItems.map {
                // Source position in µs where reading starts: the clip offset is scaled by speed
                // and the transition clip time is added. For example, startTime 0 and
                // startClipTime 2000000 at speed 1.5 with no transition give 3000000.
                val startTime =
                    (it.selfRange.startTime + it.selfRange.startClipTime * it.speed + it.selfRange.transitionClipTime).toLong()
                // The end adds the item's timeline length times speed, so a 4000000 µs timeline
                // span at speed 2 reads 8000000 µs of source.
                val endTime = startTime + ((it.timeLineRange.endTime - it.timeLineRange.startTime) *
                        it.speed).toLong()
                val offsetTime = it.timeLineRange.startTime
                Logger2.e(
                    TAG,
                    "VIDEO -> selfStart = ${it.selfRange.startTime} , " + " selfEnd = ${it.selfRange.endTime} " +
                            " timeLineStart = ${it.timeLineRange.startTime} timeLineEnd = ${it.timeLineRange.endTime} " +
                            "startTime = $startTime " + " endTime = $endTime " + " offsetTime = $offsetTime "
                )

                TrackBean(it.sourceUrl, startTime, endTime, offsetTime, it.speed)
            }.toList(),
            surface
        )
        videoTracks.add(trackReader)
    }

    /**
     * Builds parts from the stored source according to the type. VIDEO without a surface adds
     * nothing, and other types do nothing. It returns this so calls can be chained after
     * setSource.
     */
    override fun prepare(type: MediaType): VideoReader {
        when (type) {
            MediaType.VIDEO -> surface?.let {
                addVideoTrack(movie!!, it)
            }

            MediaType.AUDIO -> createAudioMixer(movie!!)
            else -> {}
        }
        return this
    }

    override fun release() {
        // This cancels the job behind this scope. The audio loop checks isActive and stops.
        // Readers, mixer and resamplers are freed once the launched work has finished.
        coroutineContext.cancel()
        // The handler runs only after the job and all its children have completed, so nothing is
        // freed while the audio loop may still be using the mixer or resamplers.
        job.invokeOnCompletion {
            videoTracks.forEach {
                it.release()
            }
            audioTracks.forEach {
                it.release()
            }

            audioMixer?.release()

            resamplers.forEach {
                it.release()
            }
        }
    }

    /**
     * Looks at every item whose timeline range contains startTime, with both ends inclusive. An
     * item is appended to needFilterTrackIndex, in list order, when it has a byte buffer, speed 1
     * and volume above zero. Among items with speed 1 and volume above zero, any that is not
     * stereo, 44100 Hz and 16-bit gets its own index written into trackMixMap. That entry stays
     * marked on later calls.
     */
    private fun collectActiveTracks(
        trackItems: List<AudioTrack.AudioTrackItem>,
        startTime: Long,
        trackMixMap: IntArray,
        needFilterTrackIndex: ArrayList<Int>
    ) {
        trackItems.forEachIndexed { index, item ->
            if (item.timeLineRange.startTime <= startTime && item.timeLineRange.endTime >= startTime) {
                // 非 双声道 / 44100Hz / 16bit 的轨道需要重采样
                if ((item.channel != 2 || item.sampleRate != 44100 || item.audioFormat != AudioFormat.ENCODING_PCM_16BIT) &&
                    item.speed == 1f && item.volumn > 0.0f
                ) {
                    trackMixMap[index] = index
                }
                if (item.audioByteBuffer != null && item.volumn > 0.0f && item.speed == 1f)
                    needFilterTrackIndex.add(index)
            }
        }
    }

    /**
     * Linear search of the cache, where format is compared with bitsPerSample. A new resampler is
     * created and cached only for a combination not seen before.
     */
    private fun findOrCreateResampler(sampleRate: Int, format: Int, channel: Int): AudioResample {
        resamplers.forEach {
            if (it.sampleRate == sampleRate && it.channelCount == channel && it.bitsPerSample == format) {
                return it
            }
        }
        return AudioResample(sampleRate, channel, format).apply {
            resamplers.add(this)
        }
    }

    /**
     * Only stores the inputs. Nothing is built until prepare is called.
     */
    override fun setSource(movie: Movie, surface: Surface): VideoReader {
        this.movie = movie
        this.surface = surface
        return this
    }


    /**
     * Feeds both inputs to the mixer. The caller reads the mixed block right after this with
     * readOutput.
     */
    private fun feedMixerTracks(inputBuffer1: ByteBuffer, inputBuffer2: ByteBuffer) {
        audioMixer?.getTrack(0)?.input(inputBuffer1)
        audioMixer?.getTrack(1)?.input(inputBuffer2)
    }

    /**
     * Rewinds the buffer, then turns the item's source start in µs into a byte offset at two bytes
     * per sample per channel. For example, 500000 µs at 44100 Hz stereo gives 88200, already a
     * multiple of 4. 250000 µs at 22050 Hz mono gives 11025, which moves up to 11026.
     */
    private fun seekAudioItem(audioTrackItem: AudioTrack.AudioTrackItem) {
        audioTrackItem.audioByteBuffer?.rewind()
        // seek 到 item 的起始字节位置
        val value =
            ((audioTrackItem.selfRange.startTime + audioTrackItem.selfRange.startClipTime
                    + audioTrackItem.selfRange.transitionClipTime) / 1000000.0f *
                    audioTrackItem.sampleRate * audioTrackItem.channel * 2).toInt()

        // A 16-bit sample takes two bytes per channel, so an offset off a frame boundary is moved
        // up to the next one to keep the read on a whole frame.
        val frameBytes = audioTrackItem.channel * 2
        if (value % frameBytes != 0) {
            audioTrackItem.audioByteBuffer?.position(value + frameBytes - value % frameBytes)
        } else {
            audioTrackItem.audioByteBuffer?.position(value)
        }
    }

    /**
     * Launches the audio loop. Each pass handles one block of time starting at targetTime and
     * sends either one buffer or the end of stream to the callback.
     */
    private fun startReadAudioTracks() {

        /**
         *  按时间轴顺序，每次输出一帧的 pcm 数据，没有音频时输出静音数据
         */
        launch {
            // Items are sorted by timeline start, so audioTracks[0] has the earliest start and
            // anchors every block timestamp. This local list shadows the audioTracks field.
            val audioTracks = movie?.audioTrack?.trackItems?.sortedWith { t1, t2 ->
                compareValues(
                    t1.timeLineRange.startTime,
                    t2.timeLineRange.startTime
                )
            }
            // With no audio items the coroutine ends without calling onEndOfStream.
            if (audioTracks.isNullOrEmpty()) {
                return@launch
            }
            // Number of blocks emitted so far. Every timestamp is derived from it.
            var startFrame = 0
            var targetTime =
                audioTracks[0].timeLineRange.startTime

            // 静音填充数据
            val byteBufferCache = ByteArray(RESAMPLE_MAX_BYTE_LEN)

            // 从 item 读取数据用的数组
            val tempSrcByteArray = ByteArray(RESAMPLE_MAX_BYTE_LEN)

            // 重采样输出ByteBuffer
            val tempDestByteBuffer = ByteBuffer.allocateDirect(RESAMPLE_MAX_BYTE_LEN * 2)
            // 重采样输入ByteBuffer
            val tempSrcByteBuffer = ByteBuffer.allocateDirect(RESAMPLE_MAX_BYTE_LEN)

            // 用于混叠 ,存储两个trackitem 所需的buffer
            val inputByteBuffers = listOf(
                ByteBuffer.allocateDirect(RESAMPLE_MAX_BYTE_LEN * 3),
                ByteBuffer.allocateDirect(RESAMPLE_MAX_BYTE_LEN * 3)
            )
            // Write positions saved before the mixer reads, so that bytes past one block can be
            // carried over to the next pass.
            val bufferPositions = intArrayOf(0, 0)
            //  trackMixMap 标记需要重采样的轨道（-1 表示不需要）
            val trackMixMap = IntArray(audioTracks.size) { -1 }
            val needFilterTrackIndex = ArrayList<Int>(audioTracks.size)
            //对应资源 item 是否已经 seek 到起始位置
            val trackMixInit = BooleanArray(audioTracks.size).let { it ->
                BooleanArray(it.size) { false }
            }

            // Fills the chosen input buffer until it holds at least one block. It resamples chunks
            // of the item's remaining bytes, and once the source is empty it pads with 4096-byte
            // blocks of silence. Each chunk's output is appended whole, so the buffer can end past
            // one block. The triple capacity holds that overflow, and the caller moves it to the
            // next pass.
            fun writeBytesToBufferMap(
                audioTrackItem: AudioTrack.AudioTrackItem,
                inputBufferIndex: Int
            ) {
                // 待输入的buffer
                val inputBuffer = inputByteBuffers[inputBufferIndex]

                // 重采样器
                val resampler = findOrCreateResampler(
                    audioTrackItem.sampleRate,
                    audioTrackItem.audioFormat,
                    audioTrackItem.channel
                )
                while (inputBuffer.position() < RESAMPLE_MAX_BYTE_LEN) {
                    val position = audioTrackItem.audioByteBuffer.remaining()
                    if (position != 0) {
                        // The chunk size in source bytes scales with channel count: 4096 for
                        // stereo and 2048 for mono.
                        val tempSrcByteArraySize = audioTrackItem.channel * RESAMPLE_MAX_BYTE_LEN / 2
                        val srcByteArraySize: Int
                        if (position >= tempSrcByteArraySize) {
                            srcByteArraySize = tempSrcByteArraySize
                            audioTrackItem.audioByteBuffer.get(tempSrcByteArray, 0, tempSrcByteArraySize)
                        } else {
                            srcByteArraySize = position
                            audioTrackItem.audioByteBuffer.get(tempSrcByteArray, 0, position)
                        }
                        // The direct buffer is reused. Rewinding, and raising the limit when it is
                        // too small, makes room for this chunk, and flip then exposes exactly
                        // srcByteArraySize bytes to the resampler.
                        tempSrcByteBuffer.rewind()

                        // 处理byteArray 的大小不超过
                        if (tempSrcByteBuffer.remaining() < srcByteArraySize) {
                            tempSrcByteBuffer.limit(srcByteArraySize)
                        }
                        tempSrcByteBuffer.put(tempSrcByteArray, 0, srcByteArraySize)
                        tempSrcByteBuffer.flip()

                        resampler.resample(tempSrcByteBuffer, tempDestByteBuffer)

                        // put copies whatever tempDestByteBuffer holds between its position and
                        // its limit after resample returns.
                        inputBuffer.put(tempDestByteBuffer)
                    } else {
                        // 源数据已读完，填充静音
                        inputBuffer.put(byteBufferCache)
                    }
                }
            }

            // Seeks an item to its source start only the first time it becomes active. After that
            // it either copies one block directly, zero-filling the tail once the item's bytes run
            // out, or hands off to the resampling path. The direct path always adds exactly 4096
            // bytes.
            fun writeAudioTrackRange(
                audioTrackItem: AudioTrack.AudioTrackItem,
                trackIndex: Int,
                inputBufferIndex: Int,
                needResample: Boolean
            ) {

                // 首次读取时 seek 到起始位置
                if (!trackMixInit[trackIndex]) {
                    seekAudioItem(audioTrackItem)
                    trackMixInit[trackIndex] = true
                }

                if (!needResample) {
                    val remaining = audioTrackItem.audioByteBuffer.remaining()
                    if (remaining >= RESAMPLE_MAX_BYTE_LEN) {
                        audioTrackItem.audioByteBuffer.get(tempSrcByteArray)
                    } else {
                        audioTrackItem.audioByteBuffer.get(tempSrcByteArray, 0, remaining)
                        tempSrcByteArray.fill(0, remaining)
                    }
                    inputByteBuffers[inputBufferIndex].put(tempSrcByteArray)
                } else {
                    writeBytesToBufferMap(audioTrackItem, inputBufferIndex)
                }
            }
            while (isActive) {
                // Each pass emits one block of 4096 bytes, which is 1024 stereo 16-bit samples, or
                // blockDuration µs at 44100 Hz. Output stops once the next block would run past
                // the latest end time of any item.
                if (targetTime + blockDuration <= audioTracks.maxOf { it.timeLineRange.endTime }
                ) {
                    // Cleared on every pass because collectActiveTracks only appends.
                    needFilterTrackIndex.clear()
                    collectActiveTracks(audioTracks, targetTime, trackMixMap, needFilterTrackIndex)
                    if (needFilterTrackIndex.size == 0) {
                        // Timestamps come from the block count rather than a running sum, so float
                        // rounding does not build up. For example, block 100 is stamped 2321995
                        // µs after the first item's start.
                        targetTime = audioTracks[0].timeLineRange.startTime + (startFrame * blockDuration).toLong()
                        // With no active item, a block of zeros is sent, so gaps between items
                        // come out as silence at the correct timestamp.
                        val tempByteArray = ByteArray(RESAMPLE_MAX_BYTE_LEN)

                        inputByteBuffers[0].put(tempByteArray)


                        inputByteBuffers[0].flip()
                        renderCallBack?.onAudioData(
                            inputByteBuffers[0],
                            targetTime
                        )
                        // Position and limit are reset so the next pass writes from zero.
                        inputByteBuffers[0].position(0)
                        inputByteBuffers[0].limit(inputByteBuffers[0].capacity())

                    } else if (needFilterTrackIndex.size == 1) {// 退化到一个轨道
                        // A single active item bypasses the mixer. Its bytes are read directly
                        // only when it has more than one channel, 44100 Hz and 16-bit PCM.
                        // Otherwise they go through a resampler.
                        val mixtrackItem = audioTracks[needFilterTrackIndex[0]]
                        // 左右声道分立、采样率为 44100 且 16bit 时直接读取，否则重采样
                        writeAudioTrackRange(
                            mixtrackItem,
                            needFilterTrackIndex[0],
                            0,
                            !(mixtrackItem.channel != 1 && mixtrackItem.sampleRate == 44100 &&
                                    mixtrackItem.audioFormat == AudioFormat.ENCODING_PCM_16BIT)
                        )
                        inputByteBuffers[0].flip()
                        // If the buffer holds more than one block, which can happen after
                        // resampling, the limit is lowered to 4096 for the callback and the true
                        // limit is kept. For example, 5120 bytes send 4096 now, and the remaining
                        // 1024 move to the front for the next pass.
                        var limit = RESAMPLE_MAX_BYTE_LEN
                        if (inputByteBuffers[0].limit() > RESAMPLE_MAX_BYTE_LEN) {
                            limit = inputByteBuffers[0].limit()
                            inputByteBuffers[0].limit(
                                RESAMPLE_MAX_BYTE_LEN
                            )
                        }
                        targetTime = audioTracks[0].timeLineRange.startTime + (startFrame * blockDuration).toLong()
                        renderCallBack?.onAudioData(
                            inputByteBuffers[0],
                            targetTime
                        )
                        if (limit > RESAMPLE_MAX_BYTE_LEN) {
                            inputByteBuffers[0].limit(limit)
                            inputByteBuffers[0].position(
                                RESAMPLE_MAX_BYTE_LEN
                            )
                            limit -= RESAMPLE_MAX_BYTE_LEN
                            val bytes = ByteArray(limit)
                            inputByteBuffers[0].get(bytes)

                            // Leftover bytes go to the front, and the position stays after them,
                            // so the next write appends.
                            inputByteBuffers[0].position(0)
                            inputByteBuffers[0].put(bytes)
                        } else {
                            inputByteBuffers[0].position(0)
                        }
                        inputByteBuffers[0].limit(inputByteBuffers[0].capacity())
                    } else if (needFilterTrackIndex.size > 1) {// 两个轨道

                        // 暂时只支持同时两个轨道的混合
                        needFilterTrackIndex.take(2).forEachIndexed { index, trackIndex ->
                            val trackItem = audioTracks[trackIndex]
                            // The first two active items, in timeline order, fill input buffers 0
                            // and 1. Any further active items are not written in this pass.
                            writeAudioTrackRange(trackItem, trackIndex, index, trackMixMap[trackIndex] != -1)
                        }
                        // Both inputs are cut to exactly one block for the mixer. Each write
                        // position is saved first so the overflow can be restored afterwards.
                        for (i in 0 until 2) {
                            bufferPositions[i] = inputByteBuffers[i].position()
                            inputByteBuffers[i].position(0)
                            inputByteBuffers[i].limit(RESAMPLE_MAX_BYTE_LEN)
                        }
                        feedMixerTracks(inputByteBuffers[0], inputByteBuffers[1])
                        targetTime = audioTracks[0].timeLineRange.startTime + (startFrame * blockDuration).toLong()
                        renderCallBack?.onAudioData(audioMixer?.readOutput(), targetTime)
                        // For example, a saved position of 6000 keeps 1904 bytes at the front. A
                        // position of 4096 or less just rewinds.
                        for (i in 0 until 2) {
                            val position = bufferPositions[i]
                            inputByteBuffers[i].limit(inputByteBuffers[i].capacity())
                            if (position > RESAMPLE_MAX_BYTE_LEN) {
                                val cacheByteBuffer = ByteArray(position - RESAMPLE_MAX_BYTE_LEN)
                                inputByteBuffers[i].position(RESAMPLE_MAX_BYTE_LEN)
                                inputByteBuffers[i].get(cacheByteBuffer)
                                inputByteBuffers[i].position(0)
                                inputByteBuffers[i].put(cacheByteBuffer)
                            } else {
                                inputByteBuffers[i].position(0)
                            }
                        }
                    }
                    // Advancing the block count moves targetTime forward for the range check and
                    // for the next collectActiveTracks call.
                    startFrame++
                    targetTime = audioTracks[0].timeLineRange.startTime + (startFrame * blockDuration).toLong()
                } else {
                    // Reached once the next block would run past the end of the latest item. The
                    // callback is told audio is done, and the loop exits.
                    renderCallBack?.onEndOfStream(MediaType.AUDIO)
                    break
                }
            }
        }
    }

    /**
     * Reads the video readers one after another in a single coroutine. Each reader's read call is
     * repeated until it returns its end state, and then the next reader starts.
     */
    private fun startReadVideoTracks() {
        // Passing coroutineContext keeps this coroutine a child of job, so release cancels it.
        launch(coroutineContext) {


            while (videoIndex < videoTracks.size) {

                // 一直读取，直到返回结束状态
                while (isActive && videoTracks[videoIndex].read(-1, 0).state != 2) {
                }
                // After cancellation the inner loop exits at once, so the remaining readers are
                // passed over without being read.
                videoIndex++
            }


        }

    }
}
