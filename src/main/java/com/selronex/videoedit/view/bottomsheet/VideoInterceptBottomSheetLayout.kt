/*
 * Provides the bottom sheet for trimming the video item of a Movie at videoIndex. The init block
 * fills the quick-select buttons, the start-time label and the VideoClipLayout from that item.
 * onContainerReady then wires the clip view's callbacks outward, adding videoIndex to each seek.
 * Applying removes the sheet, copies the video item's clip range onto the audio item at the same
 * index, recomputes the movie's time ranges and then calls applyClick.
 */
package com.selronex.videoedit.view.bottomsheet

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.TextView

import com.selronex.daolib.operating.Movie
import com.selronex.daolib.operating.VideoTrack
import com.selronex.videoedit.view.VideoClipLayout

import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale

import kotlin.math.floor
import kotlin.math.max

import unnamed.R
import unnamed.StringUtils

/**
 * 视频截取的BottomSheet菜单布局
 */
open class VideoInterceptBottomSheetLayout constructor(
    val operatingModule: Movie,
    val videoIndex: Int,
    containerId: Int,
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    BaseBottomSheetLayout(containerId, context, attrs, defStyleAttr) {

    // Named getTag_2 on the JVM so it does not clash with View.getTag()
    @get:JvmName("getTag_2")
    val tag = "VideoIntercept"

    /**
     * This runs during construction, before the callback properties below are initialized, so
     * initData and any onDataSet override cannot rely on them or on subclass fields.
     */
    init {
        initData()
    }

    var transitionYListener: (Boolean) ->Unit = {}

    var seekTo:(Int, Long) ->Unit = { _, _ -> }

    var applyClick:() ->Unit = {}
    //关闭弹窗事件
    var closeClick:() ->Unit = {}
    override fun onContainerReady() {
        findViewById<VideoClipLayout>(R.id.video_clip_layout).transitionYListener = {
            transitionYListener(it)
        }

        // The clip view reports only a time; the sheet adds videoIndex so the listener knows which
        // track item to seek.
        findViewById<VideoClipLayout>(R.id.video_clip_layout).seekTo = {
            seekTo(videoIndex, it)
        }

        findViewById<VideoClipLayout>(R.id.video_clip_layout).startClipChange = {
            updateStartClipDesc(it)
        }

        findViewById<TextView>(R.id.tv_apply).setOnClickListener {
            (parent as? ViewGroup)?.removeView(this)
            // The range is applied before applyClick, so that callback sees the audio range and
            // the recomputed time ranges already updated.
            applyClipRange()

            applyClick()
        }

        // The button text is in seconds, and multiplying by 1,000,000 gives the value trimClipTo
        // takes, so "4.0" becomes 4,000,000.
        findViewById<TextView>(R.id.tv_quick_select3).setOnClickListener {
            findViewById<VideoClipLayout>(R.id.video_clip_layout).
                trimClipTo(((it as TextView).text.toString().toFloat() * 1000000).toLong())
        }

        findViewById<TextView>(R.id.tv_quick_select2).setOnClickListener {
            findViewById<VideoClipLayout>(R.id.video_clip_layout).
                trimClipTo(((it as TextView).text.toString().toFloat() * 1000000).toLong())
        }

        findViewById<TextView>(R.id.tv_quick_select1).setOnClickListener {
            findViewById<VideoClipLayout>(R.id.video_clip_layout).
                trimClipTo(((it as TextView).text.toString().toFloat() * 1000000).toLong())
        }

        findViewById<TextView>(R.id.tv_original).setOnClickListener {
            findViewById<VideoClipLayout>(R.id.video_clip_layout).resetClip()
        }


    }


    @SuppressLint("SetTextI18n")
    fun initData() {
        // English symbols keep the decimal separator a dot, which toFloat in the click handlers
        // needs to parse the button text.
        val decimalFormat = DecimalFormat("0.0", DecimalFormatSymbols(Locale.ENGLISH))
        val videoData = operatingModule.videoTrack.trackList[videoIndex]

        // This is half the duration in whole seconds: a duration of 9,500,000 gives 4.0, so the
        // three buttons read 4.0, 2.0 and 0.5.
        val length = floor(videoData.duration / 1000000 / 2.0)

        findViewById<TextView>(R.id.tv_quick_select3).text = decimalFormat.format(length)
        findViewById<TextView>(R.id.tv_quick_select2).text = decimalFormat.format(length / 2)
        findViewById<TextView>(R.id.tv_quick_select1).text = "0.5"


        updateStartClipDesc(videoData.selfRange.startClipTime)
        findViewById<VideoClipLayout>(R.id.video_clip_layout).setData(videoData)

        onDataSet(videoData)
    }

    fun updateStartClipDesc(startClipTime:Long) {
        // Negative start times show as zero; for example, 2,500,000 formats to 2.5 and the label
        // reads 2.5S.
        val desc = StringUtils.formatDecimal(max(0L, startClipTime)* 1f / 1000000, 1)

        findViewById<TextView>(R.id.tv_start_clip_desc).text =  "${desc}S"
    }


    override fun getLayoutId() = R.layout.video_intercept_layout


    fun applyClipRange() {
        val videoData = operatingModule.videoTrack.trackList[videoIndex]
        // Assumes the audio track list lines up with the video track list by index.
        val audioData = operatingModule.audioTrack.trackList[videoIndex]

        audioData.selfRange.copyClipFrom(videoData.selfRange)

        // Recomputed after the copy so the movie's ranges reflect the new clip.
        operatingModule.computeTimeRanges()


    }


    // 派生类处理初始参数数据
    open fun onDataSet(data: VideoTrack.VideoTrackItem) {}


}
