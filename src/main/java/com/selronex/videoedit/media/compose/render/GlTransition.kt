/*
 * Draws a transition between the current track and the next one: the next track's video is decoded
 * with MediaCodec into a Surface backed by its own SurfaceTexture, and each frame inside the
 * transition range is blended with a texture the caller supplies. drawTransition drives the work.
 * When the track index changes, it calls prepareDecode to open and seek the next track, then
 * beginFeed to start a background loop that feeds samples and skips frames before the seek point.
 * drawTransition then pulls decoded frames, copies them into videoSize through oesFilter and
 * passes both textures to transitionFilter with a progress value.
 */
package com.selronex.videoedit.media.compose.render

import android.graphics.SurfaceTexture
import android.media.MediaCodec
import android.media.MediaExtractor
import android.media.MediaFormat
import android.util.Size
import android.view.Surface
import com.selronex.videoedit.OperatingQueue
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import unnamed.AppContextHolder
import unnamed.ImageSwitchFilter
import unnamed.Logger2
import unnamed.SizedTexture
import unnamed.TransitionFilter
import unnamed.VideoTexture

class GlTransition {

    private val TAG = "GlTransition"

    private var oesFilter: ImageSwitchFilter? = ImageSwitchFilter()

    private var inputTexture: VideoTexture = VideoTexture()

    /**
     * The decoder renders into surface, which feeds this SurfaceTexture bound to inputTexture's
     * texture id, so decoded frames reach inputTexture after updateTexImage.
     */
    private var surfaceTexture = SurfaceTexture(inputTexture.textureId())

    private var surface = Surface(surfaceTexture)

    private var transitionFilter = TransitionFilter(AppContextHolder.getContext())
    private var videoSize: SizedTexture? = null

    private val bufferInfo = MediaCodec.BufferInfo()

    private var decoder: MediaCodec? = MediaCodec.createDecoderByType(MediaFormat.MIMETYPE_VIDEO_AVC)
    private var extractor: MediaExtractor? = null

    @Volatile
    private var running = false

    /**
     * Each beginFeed call increments this, and its loop keeps running only while its own value
     * still matches. Starting a new feed therefore ends the previous loop even though running is
     * set back to true.
     */
    @Volatile
    private var feedGeneration = 0

    /**
     * Set once prepareDecode has configured the decoder; drawTransition prepares again while it is
     * false.
     */
    private var prepared = false

    private val transformMatrix = FloatArray(16)

    /**
     * Track whose transition is currently loaded; -1 makes the first drawTransition call prepare.
     */
    private var trackIndex = -1


    fun beginFeed(transitionTrackSeekTime: Long) {
        running = true
        val generation = ++feedGeneration
        GlobalScope.launch {
            // Output frames before the seek time are dropped until the first one at or after it arrives
            var seeking = true
            while (isRunning() && generation == feedGeneration) {
                try {
                    var presentationTimeUs = 0L
                    // Waits up to 10 ms (10000 µs) for an input buffer; when none is free, this
                    // pass only tries to drain output. presentationTimeUs then stays 0, so while
                    // seeking the drain branch still runs for any positive seek time.
                    decoder!!.dequeueInputBuffer(10000).takeIf { it >= 0 }?.let {
                        presentationTimeUs = extractor!!.sampleTime
                        val buffer = decoder!!.getInputBuffer(it)
                        val size = extractor!!.readSampleData(buffer!!, 0)
                        decoder!!.queueInputBuffer(it, 0, size, extractor!!.sampleTime, 0)
                        Logger2.e(TAG, " feed time = ${extractor!!.sampleTime} ")
                        extractor!!.advance()
                    }
                    // The extractor starts at the sync frame before the seek time, so earlier
                    // output frames are released without rendering. After the first one at the seek
                    // point, output buffers are left for drawTransition to dequeue.
                    if (presentationTimeUs < transitionTrackSeekTime && seeking) {
                        val index = decoder!!.dequeueOutputBuffer(bufferInfo, 0)
                        if (index >= 0 && seeking) {
                            if (bufferInfo.presentationTimeUs < transitionTrackSeekTime) {
                                decoder!!.releaseOutputBuffer(index, false)
                            } else {
                                // The first frame at the seek point goes to the surface for
                                // drawTransition's first draw.
                                decoder!!.releaseOutputBuffer(index, true)
                                seeking = false
                            }
                            Logger2.e(TAG, " check seekTime =${transitionTrackSeekTime}, bufferInfoTime = ${bufferInfo.presentationTimeUs} ")
                        }
                    }
                } catch (e: Exception) {
                    Logger2.error(TAG, "GlTransition beginFeed catch....")
                    break
                }
            }
        }
    }


    /**
     * drawTransition needs this to have run, because videoSize stays null until then and is
     * dereferenced with !! when drawing.
     */
    fun setSize(width: Int, height: Int) {
        oesFilter?.onSizeChanged(width, height)
        videoSize = SizedTexture(Size(width, height))
        transitionFilter.setViewSize(width, height)
    }

    /**
     * Resets the decoder before configuring so the same instance can be reused for another track;
     * with a null surface nothing is configured and the decoder is left as it was.
     */
    private fun configureDecoder(format: MediaFormat, surface: Surface?) {
        if (surface == null) {
            Logger2.e(TAG, " surface 为 null ")
            return
        }
        decoder?.reset()
        decoder?.configure(format, surface, null, 0)
        decoder?.start()
        Logger2.e(TAG, "decode config ..")
    }

    private fun isRunning() = running

    /**
     * Selects the first track whose MIME type contains "video", or track 0 if none does. It seeks
     * to the sync frame at or before seekTime and configures the decoder to output to surface.
     */
    fun prepareDecode(url: String, seekTime: Long) {
        Logger2.e(TAG, " prepareDecode -> url = $url  ")
        extractor?.release()
        extractor = MediaExtractor().apply {
            setDataSource(url)
        }
        var videoIndex = 0
        val trackCount = extractor!!.trackCount
        var rotationDegrees = 0
        for (index in 0 until trackCount) {
            val mime = extractor!!.getTrackFormat(index).getString(MediaFormat.KEY_MIME)
            if (mime?.contains("video") == true) {
                videoIndex = index
                break
            }
        }
        extractor!!.selectTrack(videoIndex)
        extractor!!.seekTo(seekTime, MediaExtractor.SEEK_TO_PREVIOUS_SYNC)
        extractor!!.getTrackFormat(videoIndex).let {
            rotationDegrees = if (it.containsKey(MediaFormat.KEY_ROTATION)) {
                it.getInteger(MediaFormat.KEY_ROTATION)
            } else {
                0
            }
            updateSizeForRotation(rotationDegrees, it.getInteger(MediaFormat.KEY_WIDTH), it.getInteger(MediaFormat.KEY_HEIGHT))
            configureDecoder(it, surface)
            prepared = true
        }
    }

    /**
     * Stores the decoded frame size on inputTexture. For 90 or 270 degrees a landscape size is
     * swapped, e.g. 1920x1080 becomes 1080x1920; any other rotation value leaves the size
     * unchanged.
     */
    private fun updateSizeForRotation(rotation: Int, width: Int, height: Int) {
        when (rotation) {
            90, 270 -> {
                if (width > height) {
                    inputTexture.setSize(Size(height, width))
                } else {
                    inputTexture.setSize(Size(width, height))
                }
            }
            0, 180 -> {
                if (width > height) {
                    inputTexture.setSize(Size(width, height))
                } else {
                    inputTexture.setSize(Size(width, height))
                }
            }
        }
    }

    /**
     * Clears running first so the feed loop stops at its next check, then frees the decoder and
     * extractor before the surface they write to.
     */
    fun release() {
        val thread = Thread.currentThread()
        Logger2.e(TAG, " GlTransition release Thread name = " + thread.name)
        running = false
        decoder?.release()
        decoder = null
        extractor?.release()
        extractor = null
        oesFilter?.release()
        videoSize?.release()
        surfaceTexture.release()
        surface.release()
    }


    /**
     * Returns true when time lies inside the transition range of trackList[trackIndex] and a
     * blended frame was drawn. The first call for a new trackIndex, or before any prepare, opens
     * trackList[trackIndex + 1] at the range's seek time, so a following track must exist. Ranges
     * of zero or negative length never start decoding and always return false.
     */
    fun drawTransition(time: Long, trackIndex: Int, drawFrom: () -> Int): Boolean {
        val movie = OperatingQueue.getInstance().take()
        val trackComposer = movie.videoTrack
        val trackList = trackComposer.trackList
        val range = trackList[trackIndex].transitionTimeRange
        if (this.trackIndex != trackIndex || !prepared) {
            if (running) {
                running = false
            }
            this.trackIndex = trackIndex
            if (range.endTime - range.startTime > 0) {
                prepareDecode(trackList[trackIndex + 1].sourceUrl, range.transitionTrackSeekTime)
                beginFeed(range.transitionTrackSeekTime)
            }
        }
        if (range.endTime - range.startTime > 0 && time in range.startTime..range.endTime) {
            // Takes at most one ready frame without waiting; if none is ready, updateTexImage
            // keeps the last latched frame and it is drawn again.
            val index = decoder!!.dequeueOutputBuffer(bufferInfo, 0)
            Logger2.verbose(TAG, " 转场 draw...  , bufferInfo.presentationTimeUs = ${bufferInfo.presentationTimeUs} , ")
            if (index >= 0) {
                decoder!!.releaseOutputBuffer(index, true)
            }
            surfaceTexture.updateTexImage()
            surfaceTexture.getTransformMatrix(transformMatrix)
            (oesFilter as ImageSwitchFilter).setMatrix(transformMatrix)
            // Copies the external frame into videoSize's texture so transitionFilter can sample it
            // alongside the caller's texture.
            oesFilter?.render(inputTexture, videoSize)
            val textureId = drawFrom()
            transitionFilter.setTransitionType(range.transitionType)
            transitionFilter.setTextures(textureId, videoSize!!.textureId())
            // Linear progress over the range, e.g. start 1000, end 3000 and time 1500 give 500 /
            // 2000 = 0.25.
            val progress = (time - range.startTime) * 1f / (range.endTime - range.startTime)
            transitionFilter.setProgress(progress)
            transitionFilter.draw(-1, null, null)
            return true
        }
        return false
    }
}
