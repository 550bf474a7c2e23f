/*
 * Loads a Movie's audio into memory and builds the thumbnail strips for its video track.
 * setDataSource launches one coroutine per music item, which decodes that item to PCM, and one per
 * video item, which pairs that item with the main audio item at the same index. For a video
 * source, computeThumbs reads rotation and frame rate with MediaExtractor, and extractFrames saves
 * one frame per second into maxThumbList. computeThumbs then fills thumbList from maxThumbList,
 * sets initScaleOffset and tells the view that row changed. An image gets one scaled thumb
 * instead, and detach cancels the scope's context.
 */
package com.selronex.videoedit.mvp.p

import android.media.MediaExtractor
import android.media.MediaFormat
import com.jalrilio.avaudio.FFmpegMediaMetadataRetriever
import com.selronex.daolib.operating.AudioTrack.AudioTrackItem
import com.selronex.daolib.operating.Movie
import com.selronex.daolib.operating.Thumb
import com.selronex.daolib.operating.VideoTrack.VideoTrackItem
import com.selronex.soundeditlib.soundfile.SoundFile
import com.selronex.videoedit.module.AudioType
import com.selronex.videoedit.module.MediaType
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import java.io.File
import kotlin.coroutines.CoroutineContext
import kotlin.math.ceil
import unnamed.AppContextHolder
import unnamed.BasePresenter
import unnamed.BitmapUtils
import unnamed.DensityUtils
import unnamed.Dispatchers2
import unnamed.StoragePaths
import unnamed.ThumbSampler
import unnamed.VideoView

// Duration in microseconds covered by one thumbnail on the timeline
private const val THUM_INTERVAL = 4_000_000L

// Interval in microseconds between extracted frames
private const val FRAME_INTERVAL = 1_000_000

class VideoPresent : BasePresenter<VideoView>(), CoroutineScope {

    /**
     * The same context object backs coroutineContext, so every launch in this class runs in it and
     * detach can cancel them together.
     */
    private val dispatcherContext = Dispatchers2.getDisPatcherContext()

    override val coroutineContext: CoroutineContext
        get() = dispatcherContext

    private val tag4log: String = "VideoPre<sent"

    private val thumbWidth: Int = DensityUtils.dpToPx(AppContextHolder.getContext(), 66f)

    private val minThumbCount = 1

    /**
     * Cancels whatever Job the context holds before the base detach, so coroutines still decoding
     * or extracting frames are stopped rather than left writing into items for a detached view.
     */
    override fun detach() {
        coroutineContext.cancel()
        super.detach()
    }

    fun setDataSource(movie: Movie) {
        // Only music items whose audioBuffer is still null are decoded, so calling setDataSource
        // again does not decode those items a second time.
        movie.audioTrack.getItemsByType(AudioType.MUSIC.ordinal).forEach { item ->
            launch {
                //检测是否加载过
                val audioBuffer = item.audioBuffer
                if (audioBuffer == null)
                    loadAudioItem(item)
            }
        }

        movie.videoTrack.trackItems.forEachIndexed { index, videoTrackItem ->
            launch {
                val audioTrack = movie.audioTrack
                // Video items are paired with main audio items by position; a video item with no
                // main audio item at its index gets null, and then no audio is loaded for it.
                if (audioTrack.mainItems.size > index) {
                    applyAudioToVideo(videoTrackItem, audioTrack.mainItems[index],index,movie.onePixToUs)
                } else {
                    applyAudioToVideo(videoTrackItem, null,index,movie.onePixToUs)
                }
            }
        }
    }

    /**
     * Returns null for a null item or a missing file and leaves the item untouched. Otherwise it
     * fills channel, sampleRate and audioByteBuffer from the decoded SoundFile and returns the
     * same item.
     */
    private fun loadAudioItem(item: AudioTrackItem?): AudioTrackItem? {
        item?.let {
            //将音频写入内存
            val codec = if (item.sourceUrl.startsWith("asset")) {
                // asset sources carry the asset path after the first "-"
                val path = item.sourceUrl.split("-", limit = 2)[1]
                val descriptor = AppContextHolder.getContext().assets.openFd(path)
                SoundFile.createFromDescriptor(descriptor)
            } else {
                // For a local path that no longer exists, it returns before decoding, so the item
                // keeps its old fields.
                if (!File(item.sourceUrl).exists()) {
                    return null
                }
                SoundFile.createFromPath(item.sourceUrl, null)
            }
            item.channel = codec.channels
            item.sampleRate = codec.sampleRate
            item.audioByteBuffer = codec.pcmBuffer
        }
        return item
    }

    private fun applyAudioToVideo(
        videoTrackItem: VideoTrackItem?,
        audioTrackItem: AudioTrackItem?,
        index:Int,
        usToPx:Float
    ) {
        computeThumbs(videoTrackItem, audioTrackItem,index,usToPx)
    }

    /**
     * An image gets one 150x150 thumb, named with index 0 the way extractFrames names frames, and
     * then returns before the view is notified. For example, a 10,000,000 µs image gives ceil(2.5)
     * = 3 as the count passed to ThumbSampler.
     */
    private fun computeThumbs(videoTrackItem: VideoTrackItem?,audioTrackItem: AudioTrackItem?,index:Int,usToPx:Float) {
        if (videoTrackItem != null && videoTrackItem.videoTrackType == MediaType.IMAGE.ordinal) {
            // The scaled picture is the image's thumb, saved beside the video frames and named as
            // extractFrames names them.
            if (videoTrackItem.maxThumbList.isNotEmpty()) return
            File(StoragePaths.thumbDir).mkdirs()
            val fileName =
                StoragePaths.thumbDir + File.separator + BitmapUtils.pathKey(videoTrackItem.sourceUrl) + "_" + videoTrackItem.maxThumbList.size + ".png"
            BitmapUtils.saveBitmap(BitmapUtils.scaleImageFile(videoTrackItem.sourceUrl, 150, 150), fileName)
            videoTrackItem.maxThumbList.add(Thumb(0, fileName))
            ThumbSampler.sample(
                ceil((videoTrackItem.duration.toFloat() / THUM_INTERVAL).toDouble()).toInt(),
                videoTrackItem.thumbList,
                videoTrackItem.maxThumbList
            )
            videoTrackItem.initScaleOffset =
                videoTrackItem.duration.toFloat() / (videoTrackItem.thumbList.size * THUM_INTERVAL)
            return
        }

        // If frames were already extracted for this item, it only loads audio and keeps the
        // existing thumbnail lists.
        if (videoTrackItem?.maxThumbList?.size!! > 0) {
            loadAudioItem(audioTrackItem)
        } else {

            val mediaExtractor = MediaExtractor()
            try {
            mediaExtractor.setDataSource(videoTrackItem?.sourceUrl)
            val trackCount = mediaExtractor.trackCount

            for (index in 0 until trackCount) {

                val trackFormat = mediaExtractor.getTrackFormat(index)
                val mime = trackFormat.getString(MediaFormat.KEY_MIME)
                // Each track that is not video triggers a load of the paired audio item. The video
                // track only updates rotation and frame rate.
                if (mime.contains("video/")) {
                    applyTrackFormat(trackFormat, videoTrackItem)
                } else {
                    loadAudioItem(audioTrackItem)
                }
            }

            // This runs after the format loop, because extractFrames rotates frames by the
            // rotation that applyTrackFormat just stored.
            extractFrames(videoTrackItem)
            val tempTuples = videoTrackItem?.maxThumbList!!
            if (tempTuples.size == 1) {
                videoTrackItem.thumbList.add(tempTuples[0])
            } else if (tempTuples.size > 1) {
                // This adds a closing thumb at the full duration that reuses the last image. For
                // example, a 3,500,000 µs clip has frames at 0 to 3,000,000, so a thumb at
                // 3,500,000 is appended.
                if (tempTuples[tempTuples.size - 1].presentationTimeUs < videoTrackItem.duration) {
                    tempTuples.add(
                        Thumb(
                            videoTrackItem.duration,
                            tempTuples[tempTuples.size - 1].bitmapPath
                        )
                    )
                }
                // This gives how many 66dp thumbs fit the clip's width. For example, 10,000,000 /
                // 10,000 / 198 px ≈ 5.05, which is fewer than the 11 extracted thumbs, so
                // ThumbSampler receives ceil(5.05) = 6.
                val scaleVir = videoTrackItem.duration / usToPx / DensityUtils.dpToPx(
                    AppContextHolder.getContext(),
                    66f
                )
                // With the constants as set, FRAME_INTERVAL > THUM_INTERVAL is false, so all
                // thumbs are copied only when more slots fit than frames exist.
                if (scaleVir > tempTuples.size || FRAME_INTERVAL > THUM_INTERVAL) {
                    videoTrackItem.thumbList.addAll(tempTuples)
                } else {
                    ThumbSampler.sample(
                        ceil(scaleVir.toDouble()).toInt(),
                        videoTrackItem.thumbList,
                        videoTrackItem.maxThumbList
                    )
                }
            }

            //初始scale
            videoTrackItem.initScaleOffset =
                videoTrackItem.duration.toFloat() / (videoTrackItem.thumbList.size * THUM_INTERVAL)

            } finally {
                // The extractor is released even when setDataSource or the loop throws.
                mediaExtractor.release()
            }
        }

        // This is reached for both the cached and the freshly extracted case, so the view row
        // refreshes either way.
        view?.notifyItemChanged(index,null,null)

    }

    private fun extractFrames(videoTrackItem: VideoTrackItem?) {
        if (videoTrackItem != null) {


            val ffmpegMediaMetadataRetriever = FFmpegMediaMetadataRetriever()
            try {
            ffmpegMediaMetadataRetriever.setDataSource(videoTrackItem.sourceUrl)
            val rotaion = videoTrackItem.rotation
            val width = DensityUtils.dpToPx(AppContextHolder.getContext(), 33f)
            val file = File(StoragePaths.thumbDir)
            if (!file.exists()) {
                file.mkdirs()
            }
            // The range includes the duration itself. For example, 3,500,000 µs yields times 0,
            // 1,000,000, 2,000,000 and 3,000,000, which are saved as files _0 to _3.
            for (currentTime in 0..videoTrackItem.duration step FRAME_INTERVAL.toLong()) {

                var fileName =
                    StoragePaths.thumbDir + File.separator + BitmapUtils.pathKey(videoTrackItem.sourceUrl) + "_" + videoTrackItem.maxThumbList.size + ".png"
                // A file already on disk under this name is reused without decoding, so extraction
                // done before is not repeated.
                if (!File(fileName).exists()) {
                    val saveFrame =
                        ffmpegMediaMetadataRetriever.getScaledFrameAtTime(
                            currentTime,
                            width,
                            videoTrackItem.height * width / videoTrackItem.width
                        )
                    if (saveFrame == null) {
                        // If no frame has been saved yet, a failed first frame is skipped. A later
                        // failure reuses the previous frame's file, so the timeline has no gaps.
                        if (videoTrackItem.maxThumbList.isEmpty()) continue
                        fileName =
                            videoTrackItem.maxThumbList[videoTrackItem.maxThumbList.size - 1].bitmapPath
                    } else {
                        val rotatedBitmap = BitmapUtils.rotateBitmap(saveFrame, rotaion)
                        BitmapUtils.saveBitmap(rotatedBitmap, fileName)
                    }
                }
                val thumbInfo =
                    BitmapUtils.pathKey(videoTrackItem.sourceUrl) + " : " + videoTrackItem.sourceUrl + " : " + videoTrackItem.maxThumbList.size + " : " + fileName
                videoTrackItem.maxThumbList.add(
                    Thumb(
                        currentTime,
                        fileName
                    )
                )
            }

            } finally {
                // The retriever is released in finally, so it is freed even when decoding throws.
                ffmpegMediaMetadataRetriever.release()
            }

        }
    }

    private fun applyTrackFormat(
        trackFormat: MediaFormat,
        videoTrackItem: VideoTrackItem?
    ) {
        // Each key is read only when the format has it, so a missing key leaves the item's earlier
        // rotation or frame rate as it was.
        if (trackFormat.containsKey("rotation-degrees") && videoTrackItem != null)
            videoTrackItem.rotation = trackFormat.getInteger("rotation-degrees")
        if (trackFormat.containsKey(MediaFormat.KEY_FRAME_RATE) && videoTrackItem != null)
            videoTrackItem.frameRate =
                trackFormat.getInteger(MediaFormat.KEY_FRAME_RATE)
    }

}
