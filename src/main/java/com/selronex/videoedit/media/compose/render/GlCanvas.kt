/*
 * Draws each preview or export frame with GL. The current track's texture, either the shared video
 * texture or a decoded image, passes through a filter chain, optionally inside a transition, and
 * is copied to the output, with subtitles burnt in on export. initFilters must run before
 * drawFrame, because it creates the video texture, chain, copy filter, subtitle filter and
 * transition that drawFrame dereferences. Track switches and queued filter ranges are stored as
 * actions and run at the start of the next drawFrame, on the drawing thread. Track data is read
 * from the shared OperatingQueue's video track each time it is needed.
 */
package com.selronex.videoedit.media.compose.render

import android.os.Build
import android.graphics.BitmapFactory
import android.util.Size
import com.selronex.daolib.operating.FilterAdjustmentParameter
import com.selronex.daolib.operating.timeRange.FilterTimeRange
import com.selronex.daolib.operating.timeRange.SubtitleTimeRange
import com.selronex.videoedit.OperatingQueue
import com.selronex.videoedit.module.MediaType
import unnamed.BaseFilter
import unnamed.BitmapTexture
import unnamed.CopyFilter
import unnamed.FilterChain
import unnamed.ImageSwitchFilter
import unnamed.Logger2
import unnamed.PendingFilter
import unnamed.SubtitleFilter
import unnamed.Texture
import unnamed.VideoTexture
import java.util.LinkedList
import java.util.Locale

/**
 * export selects which clock times transitions and whether seekTo has any effect.
 */
open class GlCanvas(private val export: Boolean ) {
    private var filterChain: FilterChain? = null
    private var currentTexture: Texture? = null
    private var viewWidth = 0
    private var viewHeight = 0
    private var copyFilter: BaseFilter? = null
    private var filterAdjustment: FilterAdjustmentParameter? = null
    private var transition: GlTransition? = null
    /**
     * Filters created after this call do not receive the size until the next call.
     */
    open fun onSizeChanged(width: Int, height: Int) {
        viewWidth = width
        viewHeight = height
        filterChain?.onSizeChanged(width, height)
        copyFilter?.onSizeChanged(width, height)
        subtitleFilter?.onSizeChanged(width, height)
        overlayFilter?.onSizeChanged(width, height)
        pendingFilter?.onSizeChanged(width, height)
        transition?.setSize(width, height)
    }
    private val tag = "GlCanvas"
    /**
     * Runs in first-in, first-out order at the top of drawFrame.
     */
    private val pendingActions = LinkedList<Runnable>()
    fun queueFilterTimeRange(filterTimeRange: FilterTimeRange){
        pendingActions.add{
            filterChain?.addFilter(filterTimeRange)
        }
    }
    open fun drawFrame(timestamp: Long, matrix: FloatArray) {
        // Until initFilters has created the video texture nothing is drawn, and queued actions
        // stay pending.
        videoTexture ?: return
        while (pendingActions.isNotEmpty()) {
            pendingActions.removeFirst().run()
        }
        // Before a switchTrack action has run there is no texture, so nothing is drawn.
        currentTexture ?: return
        if(currentTexture is VideoTexture){
            (filterChain?.findFilter("ImageSwitchFilter") as? ImageSwitchFilter)?.setMatrix(matrix)
        }
        System.currentTimeMillis()
        // Export uses the frame's own time, while preview uses the filter chain's clock.
        val time = if (export) timestamp else filterChain!!.getCurrentTime()
        // The lambda renders the current texture through the chain with the track's adjustment and
        // returns the chain's output texture id; when the call returns false, the frame is
        // filtered below and copied out directly.
        val dd = transition!!.drawTransition(
            time,
            currentTrackIndex
        ) {
            filterChain?.drawFilters(timestamp, currentTexture!!, export,
                filterAdjustment)
            filterChain!!.getOutputTexture()!!.textureId()
        }
        if (!dd) {
            filterChain?.drawFilters(timestamp, currentTexture!!, export,
                OperatingQueue.getInstance().take().videoTrack.trackList[currentTrackIndex].parameter)
            copyFilter?.render(filterChain?.getOutputTexture()!!, null)
        }
        // Subtitles are burnt in only on export, timed by the chain clock.
        if(export){
            drawWatermarks(filterChain!!.getCurrentTime())
        }
    }
    private var currentTrackIndex=-1
    /**
     * An out-of-range index is ignored and leaves the current texture and track unchanged; image
     * tracks get a bitmap texture, and every other type reuses the shared video texture.
     */
    fun switchTrack(trackIndex:Int,flag:Boolean){
        pendingActions.add{
            OperatingQueue.getInstance().take().videoTrack.let{
                if (trackIndex < it.trackList.size) {
                    var trackType = it.trackList.get(trackIndex)
                    var type = trackType.videoTrackType
                    Logger2.e("test","${Build.BRAND} ,${Build.MODEL} , currentPlayVideoIndex = $trackIndex, rotate = ${trackType.rotation}, width = ${trackType.width}, heigth = ${trackType.height}")
                    computeOutputSize(trackType.rotation, trackType.width,trackType.height,type)
                    // Releases a previous image texture but never the shared video texture, which
                    // only release() frees.
                    if (currentTexture !== videoTexture) currentTexture?.release()
                    currentTexture =  if(type==MediaType.IMAGE.ordinal){
                        val bitmap = BitmapFactory.Options().run {
                            // Decodes at a quarter of the width and height, so a 4000x3000 image
                            // becomes 1000x750.
                            inSampleSize = 4
                            BitmapFactory.decodeFile(trackType.sourceUrl, this)
                        }
                        BitmapTexture(bitmap)
                    }else  videoTexture
                    currentTrackIndex = trackIndex
                    filterAdjustment = trackType.parameter
                }
            }

        }

    }

    var overlayFilter: BaseFilter? = null
    var pendingFilter: PendingFilter? = null
    open fun initFilters() {
        videoTexture = VideoTexture()
        filterChain = FilterChain()
        filterChain?.setVideoTrack(OperatingQueue.getInstance().take().videoTrack)
        copyFilter = CopyFilter()
        subtitleFilter = SubtitleFilter()
        transition = GlTransition()
    }

    var videoTexture: Texture? = null

    fun inputTexture() = videoTexture
    /**
     * Only VideoTexture sizes change. For 90 or 270, a wider-than-tall type-0 track is swapped:
     * 1920x1080 becomes 1080x1920. For 0 or 180, that case keeps its size, and others keep it
     * except on one brand, where they are swapped. Other rotations change nothing.
     */
    fun computeOutputSize(rotate:Int,width:Int,height:Int,trackType:Int){
        if(rotate==90||rotate==270){
            if(width>height&&trackType==0){
                (videoTexture as? VideoTexture)?.setSize(Size(height, width))
            }else{
                (videoTexture as? VideoTexture)?.setSize(Size(width, height))
            }
        }else if(rotate==0||rotate==180){
            if(width>height&&trackType==0){
                (videoTexture as? VideoTexture)?.setSize(Size(width, height))
            }else {
                val brand = Build.BRAND.uppercase(Locale.getDefault())
                if(brand=="HUAWEI"){
                    (videoTexture as? VideoTexture)?.setSize(Size(height, width))
                }else{
                    (videoTexture as? VideoTexture)?.setSize(Size(width, height))
                }
            }
        }
    }

    var subtitleFilter: SubtitleFilter? = null
    /**
     * Each subtitle active at time is anchored at its fractional position with y measured from the
     * bottom: (0.5, 0.2) on 1080x1920 gives (540, 1536). Each item active within its offset window
     * is centred there, so a 200x100 bitmap gets its rect at (440, 1486). Both ranges include
     * their ends.
     */
    fun drawWatermarks(time: Long) {
        if (subtitleFilter != null) {
            OperatingQueue.getInstance().take().videoTrack.subtitleTimeRanges
                .forEach { subtitle ->
                    if (time in subtitle.startTime..subtitle.endTime) {
                        val watermakerStartX = (subtitle.position.x * viewWidth).toInt()
                        val watermakerStartY = viewHeight - (subtitle.position.y * viewHeight).toInt()
                        val waterMakers: List<SubtitleTimeRange.WaterMaker> = subtitle.waterMakers
                        for (watermarker in waterMakers) {
                            if (time in subtitle.startTime + watermarker.startTime..subtitle.startTime + watermarker.endTime) {
                                val width = watermarker.bitmap.width
                                val height = watermarker.bitmap.height
                                subtitleFilter!!.setRect(watermakerStartX - width / 2, watermakerStartY - height / 2, width, height)
                                // A texture is built and freed for each item on every frame, so no
                                // GL texture outlives the draw.
                                val texture: Texture = BitmapTexture(watermarker.bitmap)
                                subtitleFilter!!.render(texture, null)
                                texture.release()
                            }
                        }
                    }
                }
        }
    }

    /**
     * Seeking affects only preview. Export ignores it.
     */
    fun seekTo(seekFrame: Long) {
        if (!export) {
            filterChain?.seekTo(seekFrame)
        }
    }

    fun release() {
        if (currentTexture !== videoTexture) currentTexture?.release()
        videoTexture?.release()
        copyFilter?.release()
        subtitleFilter?.release()
        filterChain?.release()
        transition?.release()
        // Clearing here drops queued switches and filter ranges so that they never run on released
        // objects.
        pendingActions.clear()
    }

    /**
     * Unlike queueFilterTimeRange, this acts at once on the calling thread and calls
     * addFilterTimeRange instead of addFilter.
     */
    fun addFilterTimeRange(filterTimeRange: FilterTimeRange) {
        filterChain?.addFilterTimeRange(filterTimeRange)
    }
}
