/*
 * Draws and drives a horizontally scrolling clip timeline for a video editor. Child 0 is a mute
 * toggle icon, children 1..n are one thumbnail RecyclerView per track item, and the n-1 children
 * after them are transition icons between neighbouring clips; getItemView and getTransitionView
 * rely on that order. updateVideoTrack rebuilds these children, and onLayout places clip 0 half a
 * screen in, so scrollX is how far the screen centre (the playhead) sits into the clips, and
 * onePix2Time (mirrored as the Movie's onePixToUs) turns that distance into microseconds. Drags,
 * flings and onTimestamp callbacks move scrollX, and notifyScrollChanged turns each position into
 * currentTime, a seek and a scroll report. Pinch zoom rescales every clip from baseOnePixTime, a
 * selected clip's edge handles trim it, and splitClip cuts the clip under the playhead in two
 * inside a Movie.
 */
package com.selronex.videoedit.view.trackWidget

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.os.Handler
import android.os.Vibrator
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.Scroller
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.RecyclerView

import com.selronex.daolib.operating.AudioTrack
import com.selronex.daolib.operating.Movie
import com.selronex.daolib.operating.VideoTrack
import com.selronex.daolib.operating.timeRange.FilterTimeRange
import com.selronex.daolib.operating.timeRange.TimeRange
import com.selronex.videoedit.OperatingQueue
import com.selronex.videoedit.adapter.VideoThumbnailsAdapter

import java.util.Collections

import kotlin.math.abs
import kotlin.math.ceil

import org.greenrobot.eventbus.EventBus

import unnamed.ColorRes
import unnamed.DensityUtils
import unnamed.DrawableIds
import unnamed.EventMessage
import unnamed.ImageIds
import unnamed.Logger2
import unnamed.RoundCornerDecoration
import unnamed.ScaleChangeListener
import unnamed.ScreenUtils
import unnamed.ScrollChangeListener
import unnamed.StringIds
import unnamed.StringUtils
import unnamed.TimestampListener
import unnamed.VideoPlayListener

/**
 * A ViewGroup that is also its own pinch listener and receives playback timestamps through
 * onTimestamp. It lays out its children itself and takes every touch, because
 * onInterceptTouchEvent returns true.
 */
open class VideoTimeTrackLayout @JvmOverloads constructor(
    context: Context, attributeSet: AttributeSet? = null, defStyleAttr: Int = 0
) : ViewGroup(context, attributeSet, defStyleAttr), ScaleGestureDetector.OnScaleGestureListener, TimestampListener {

    /**
     * Values of touchType: no handle was hit on ACTION_DOWN, the left (start) trim handle was hit,
     * or the right (end) trim handle was hit.
     */
    companion object {
        private const val TOUCH_NONE = 0
        private const val TOUCH_START = 1
        private const val TOUCH_END = 2
    }

    /**
     * The renamed JVM accessors stop this String property from clashing with View's own getTag and
     * setTag. Inside this class, a bare tag therefore means this log tag.
     */
    @get:JvmName("getTag_2") @set:JvmName("setTag_2")
    var tag: String = "VideoTimeTrackLayout"

    /**
     * Receives the "current / total s" text from updateTimeText. While it is null, no time text is
     * shown.
     */
    var timeDescView: TextView? = null

    /**
     * Runs fling animations. computeScroll reads its position each frame, and ACTION_DOWN aborts
     * it.
     */
    private val scroller: Scroller = Scroller(context)

    /**
     * Zoom factor relative to baseOnePixTime. onScale multiplies it by each gesture's scaleFactor
     * and caps it at 4.
     */
    private var scale = 1F //缩放比例

    /**
     * 单指操作；缩放或多指时为 false
     */
    private var singlePointer = true

    /**
     * X of the last processed touch. ACTION_MOVE scrolls by lastTouchX - x, so a finger moving
     * left gives a positive delta and advances the timeline.
     */
    private var lastTouchX: Float = 0F

    /**
     * Pixel width of all clips after trimming, and also the largest allowed scrollX.
     * createItemView adds to it while the children are built, and layoutItemViews overwrites it
     * with the laid-out sum.
     */
    var totalWidth = 0

    /**
     * Sum of each clip's duration minus its start, transition and end trims. It is in
     * microseconds, since updateTimeText divides by 1,000,000 to show seconds.
     */
    var totalTime: Long = 0
    /**
     * Timeline time under the playhead, refreshed by notifyScrollChanged and seekToPosition.
     * onScale uses it to keep the same moment centred.
     */
    var currentTime = 0L

    /**
     * The clip drawn at full alpha with the item background. Every other clip is dimmed to 0.4.
     */
    private var currentPlayIndex = 0

    /**
     * Width of one thumbnail cell. layoutItemViews reads it once from the first clip's layout
     * manager, and splitClip divides pixel lengths by it to count thumbnails.
     */
    private var itemWidth: Int = 0

    /**
     * Set only through updateVideoTrack. Any method that reads it before then throws, but onLayout
     * skips work while there are no children.
     */
    private lateinit var videoTrack: VideoTrack

    var videoPlayListener: VideoPlayListener? = null

    var scaleChangeListener: ScaleChangeListener? = null

    var scrollChangListener: ScrollChangeListener? = null

    /**
     * Which trim handle, if any, ACTION_DOWN landed on. It gates trimClip and is reset on
     * ACTION_UP once a selection exists.
     */
    private var touchType = 0

    /**
     * Microseconds per pixel. 0 means not yet computed, and timeToPixels returns 0 in that state.
     */
    var onePix2Time: Float = 0F

    /**
     * Original-sound mute state, flipped by taps on the header icon.
     */
    private var muted = false

    /**
     * Set once a move has passed touchSlop, so that later moves act even when they are small.
     * Cleared on ACTION_UP.
     */
    private var dragging = false

    /**
     * The microseconds-per-pixel ratio at scale 1. It is set only once, and onScale derives each
     * zoom level's ratio as baseOnePixTime / scale.
     */
    private var baseOnePixTime: Float = 0F

    /**
     * Set by setDataSource and consumed by layoutItemViews. That method clears it right after clip
     * 0, so only that clip's thumbnail strip is re-scrolled to its trim offset.
     */
    private var refresh = false

    /**
     * Becomes true only when run executes after a press on a trim handle. ACTION_MOVE trims only
     * while it is set.
     */
    private var clipDragged = false

    /**
     * Trim time gathered during one handle drag. trimClip adds to both values, and ACTION_UP
     * reports them and resets them to 0.
     */
    private var leftOffsetTime: Long = 0L //起始位置偏移
    private var rightOffsetTime: Long = 0L //结束为止偏移

    /**
     * Range drawn as a coloured bar over the clips. trimClip pulls its end back when the total
     * time shrinks.
     */
    var logoTimeRange: TimeRange? = null

    /**
     * Half of this width is the left padding before clip 0, so time 0 lines up with the screen
     * centre.
     */
    private val screenWidth: Int = ScreenUtils.getScreenWidth(context)

    /**
     * Bounds of the mute icon as placed by layoutImageView.
     */
    private val addImageRect = RectF()

    /**
     * Hit rectangles of the transition icons, in content coordinates. layoutItemViews clears the
     * list and layoutTransitionViews refills it in order, so list index equals transition index.
     */
    private val transitionRectList = arrayListOf<RectF>()

    /**
     * Index of the selected clip, or -1 when none is selected. Trim handles are drawn and
     * hit-tested only for this clip.
     */
    var selectVideoTrackIndex: Int = -1

    /***前置和后条的拖拽条**/
    private var clipLeftBitmap: Bitmap =
        BitmapFactory.decodeResource(resources, getClipDrawableRes(0))
    /**
     * Both handle bitmaps are decoded here and replaced in init by copies scaled to trackHeight.
     */
    private var clipRightBitmap: Bitmap =
        BitmapFactory.decodeResource(resources, getClipDrawableRes(1))

    /**
     * Touch areas of the selected clip's trim handles, in content coordinates. checkTouchArea adds
     * scrollX to the touch x before testing them.
     */
    private val leftClipRect = RectF()
    private val rightClipRect = RectF()

    /**
     * Bound to the looper of the thread that builds the view. checkTouchArea posts run on it, and
     * ACTION_UP removes run if it has not executed yet.
     */
    private val handler = Handler()

    /**
     * Height of the thumbnail strips, and the height the handle bitmaps are scaled to.
     */
    private val trackHeight: Int = DensityUtils.dp2px(context, 66F)

    /**
     * Distance a finger must move before ACTION_MOVE starts scrolling or trimming.
     */
    private var touchSlop: Int = 0
    private var minFlingVelocity = 0
    private var maxFlingVelocity = 0

    /**
     * Paint used when drawing the handle bitmaps.
     */
    private val linePaint: Paint

    /**
     * Scratch list that fillThumbList reuses for the time distances of each thumbnail.
     */
    val list: MutableList<Long>

    /**
     * Fed every event at the start of onTouchEvent. This view is its listener, so onScale drives
     * zooming.
     */
    private val scaleDetector: ScaleGestureDetector

    /**
     * Also fed every event before onTouchEvent does its own handling. It supplies flings and
     * single taps.
     */
    private val gestureDetector: GestureDetector

    /**
     * Fires a 100 ms vibration and arms clipDragged, which turns a press on a handle into a trim
     * drag.
     */
    val run: Runnable

    var showLogType = -1

    /**
     * Paint for the range bar drawn by drawRangeBar. Its colour is reset on every call.
     */
    private val logoPaint: Paint

    init {
        val vc = ViewConfiguration.get(context)
        touchSlop = vc.scaledTouchSlop
        minFlingVelocity = vc.scaledMinimumFlingVelocity
        maxFlingVelocity = vc.scaledMaximumFlingVelocity

        linePaint = Paint().apply {
            color = Color.WHITE
            strokeWidth = DensityUtils.dp2pxFloat(context, 10.0f)
        }
        // The handles keep their native width but are stretched to the strip height.
        // updateClipRects uses that width as the handle's touch width.
        clipLeftBitmap = Bitmap.createScaledBitmap(
            clipLeftBitmap,
            clipLeftBitmap.width, trackHeight, false
        )
        clipRightBitmap = Bitmap.createScaledBitmap(
            clipRightBitmap,
            clipRightBitmap.width, trackHeight, false
        )

        // The scratch list is created empty here and refilled by each fillThumbList pass.
        list = ArrayList()

        // 初始化缩放手势检测器
        scaleDetector = ScaleGestureDetector(getContext(), this)

        // Handles flings, and taps on the mute icon, on transitions and on clips.
        gestureDetector = GestureDetector(getContext(), object : GestureDetector.SimpleOnGestureListener() {
            override fun onFling(e1: MotionEvent?, e2: MotionEvent?, velocityX: Float, velocityY: Float): Boolean {
                // While a handle was pressed, a fling is swallowed, so a trim gesture never turns
                // into a scroll.
                if (touchType != TOUCH_NONE) {
                    return true
                }
                // The fling starts at the current scrollX. The velocity is negated because a
                // finger moving left must advance the content. X is kept within 0 and
                // getTotalLength().
                scroller.fling(
                    scrollX,
                    0,
                    -velocityX.toInt(),
                    0,
                    0,
                    getTotalLength(),
                    0,
                    0
                )
                // Requests a redraw, which starts the computeScroll loop that follows the
                // scroller.
                invalidate()
                return true
            }

            override fun onSingleTapUp(e: MotionEvent?): Boolean {
                // A tap on the mute icon flips muted, swaps the icon, shows a toast and posts the
                // new state on the default EventBus.
                if (isTouchOnImageView(e)) {
                    muted = !muted
                    if (muted) {
                        (getChildAt(0) as? ImageView)?.setImageResource(getVolumeIconRes(1))
                        Toast.makeText(context, context.getString(StringIds.audio_origin_mute), Toast.LENGTH_SHORT)
                            .show()
                    } else {
                        (getChildAt(0) as? ImageView)?.setImageResource(getVolumeIconRes(0))
                        Toast.makeText(context, context.getString(StringIds.audio_origin_mute_restore), Toast.LENGTH_SHORT)
                            .show()
                    }
                    // 通知原声静音状态
                    EventBus.getDefault().post(EventMessage(17, muted))
                } else {
                    // Transition icons sit over clip boundaries, so they are tested before clips.
                    // A tap that hits neither returns without any change.
                    val i = findTransitionIndexAt(e)
                    if (i == -1) {
                        val indexAt = indexAtPoint(e!!.x, e.y)
                        if (indexAt == -1) {
                            return true
                        }
                        // Taps inside a clip go through toggleSelection, which may only scroll to
                        // the clip instead of selecting it.
                        toggleSelection(indexAt)
                    } else {
                        // Marks the tapped transition icon activated, then broadcasts its index on
                        // the default EventBus.
                        val transitionView = getTransitionView(i)
                        transitionView?.setActivated(true)
                        // 通知点中的转场 index
                        EventBus.getDefault().post(EventMessage(-3, i))
                    }
                }
                return true
            }
        })

        // Posted with no delay, so the vibration and clipDragged follow a handle press on the next
        // looper pass.
        run = Runnable {
            (getContext().getSystemService(Context.VIBRATOR_SERVICE) as Vibrator).vibrate(100L)
            clipDragged = true
        }

        showLogType = -1

        logoPaint = Paint().apply {
            strokeWidth = DensityUtils.dp2pxFloat(context, 1.5F)
        }
    }

    /**
     * Adds up the current widths of the clip views and serves as the fling's maximum x. A missing
     * view adds 0.
     */
    private fun getTotalLength(): Int {
        var length = 0
        videoTrack.trackItems.forEachIndexed { index, videoTrackItem ->
            val holder = getItemView(index)
            length += (holder?.width ?: 0)
        }
        return length
    }

    /**
     * Returns totalWidth. splitClip uses it to refuse a cut at the very end.
     */
    private fun getVideoTrackLength(): Int {
        return when {
            totalWidth == 0 -> 0
            else -> totalWidth
        }
    }

    /**
     * 设置数据源
     */
    private fun setDataSource(track: VideoTrack) {
        // Tells the next layoutItemViews pass to restore the trim scroll offset of clip 0's strip.
        refresh = true
        val format: String =
            onePix2Time.toString() + " : " + (OperatingQueue.getInstance().take() as Movie).onePixToUs + " : " + scrollX + " : " + totalWidth

        this.videoTrack = track
        // On the first load the ratio is taken from the Movie and kept as the zoom base. On later
        // loads the current zoomed ratio is written back to the Movie, so both agree.
        if (onePix2Time == 0F) {
            onePix2Time = (OperatingQueue.getInstance().take() as Movie).onePixToUs
            baseOnePixTime = onePix2Time
            scrollChangListener?.onScrollChanged(scrollX)
        } else {
            (OperatingQueue.getInstance().take() as Movie).onePixToUs = onePix2Time
        }

        // The child builders below add to these totals, so the totals must start from zero.
        totalTime = 0
        totalWidth = 0
        // The order fixes the child indices: header icon at 0, clips at 1..n, transitions after
        // them. getItemView and getTransitionView depend on it.
        addHeaderImageView()
        addItemViews()
        addTransitionViews()
        onReset()
        updateTimeText()
        val format2: String =
            onePix2Time.toString() + " : " + (OperatingQueue.getInstance().take() as Movie).onePixToUs + " : " + scrollX + " : " + totalWidth + " 11111"
        // If the new content is shorter than the old scroll position, the playhead is pulled back
        // to the end and listeners are told.
        if (scrollX > totalWidth) {
            scrollTo(totalWidth, scrollY)
            scrollChangListener?.onScrollChanged(scrollX)
        }

        requestLayout()
    }

    /**
     * 获取当前滚动到的片段的index
     * @return
     */
    fun getCurrentIndex(): Int {
        // Adds clip widths left to right and returns the first clip whose cumulative right edge is
        // at or past scrollX. With widths 300 and 200, scrollX 350 gives 1 and scrollX 300 gives
        // 0, so a boundary belongs to the earlier clip. Past the end the result is -1.
        var preLength = 0F
        videoTrack.trackItems.forEachIndexed { index, videoTrackItem ->
            val childOne = getItemView(index)
            preLength += (childOne?.width ?: 0)
            if (scrollX <= preLength) {
                return index
            }
        }
        return -1
    }

    /**
     * Current horizontal scroll in pixels. It is also the playhead's distance into the clips.
     */
    fun getCurrentScrollX(): Int {
        return scrollX
    }

    /**
     * 获取当前片段剪掉前缀后其百分比
     */
    fun getClipProgress(index: Int): Float {
        // Fraction of clip index that lies left of the playhead. With a leading width of 300,
        // scrollX 350 and a clip width of 200, the result is 50 / 200 = 0.25. A zero-width or
        // missing view gives an infinite or NaN float.
        val preLength = getLeadingWidth(index)
        val currentWidth = scrollX - preLength
        return currentWidth / (getItemView(index)?.width ?: 0)
    }

    /**
     * sourceType 0 converts the given pixel position, and any other value converts the scroller's
     * current x during a fling. A negative position or an empty track gives 0.
     */
    fun getTimeAtPosition(sourceType: Int, prevWidth: Int): Long {
        if (videoTrack.trackItems.size == 0) {
            return 0
        }
        if (prevWidth < 0) {
            return 0
        } else {
            return when (sourceType) {
                0 -> {
                    timeFromPixels((prevWidth * 1F))
                }
                else -> {
                    timeFromPixels(scroller.currX * 1F)
                }
            }
        }
    }

    /**
     * Tag 0 is the unmuted icon and 1 the muted one; any other tag falls back to the muted icon.
     * Subclasses may supply other drawables.
     */
    open fun getVolumeIconRes(currentTag: Int): Int {
        return when (currentTag) {
            0 -> {
                ImageIds.clip_editor_music_vol
            }
            1 -> {
                ImageIds.clip_editor_openoriginalsound_normal
            }
            else -> ImageIds.clip_editor_openoriginalsound_normal
        }
    }

    /**
     * 获取 trackIndex 之前所有片段的宽度
     */
    fun getLeadingWidth(
        trackIndex: Int
    ): Float {
        // Adds the widths of the clips before trackIndex, so index 0 gives 0. Missing views count
        // as 0.
        var leadingLength = 0F
        for (currentTrackIndex in 0 until (trackIndex)) {
            val childOne = getItemView(currentTrackIndex)
            leadingLength += (childOne?.width ?: 0)
        }
        return leadingLength
    }

    /**
     * The tap x is shifted by scrollX into content coordinates and tested against each clip's
     * bounds. The comparisons are strict, so a point exactly on an edge matches no clip and -1 is
     * returned.
     */
    fun indexAtPoint(currX: Float, currY: Float): Int {
        var position = -1
        videoTrack.trackItems.forEachIndexed { index, videoTrackItem ->
            val item = getItemView(index)
            val left = item?.left ?: 0
            val right = item?.right ?: 0
            val top = item?.top ?: 0
            val bottom = item?.bottom ?: 0
            if (left < currX + scrollX && right > currX + scrollX && currY > top && currY < bottom) {
                return index
            }
        }
        return position
    }

    /**
     * Checks the tap, shifted by scrollX, against the transition rectangles from the last layout.
     * Returns the first match or -1; a null event throws.
     */
    fun findTransitionIndexAt(e: MotionEvent?): Int {
        transitionRectList.forEachIndexed { index, rectF ->
            if (rectF.contains((e!!.x + scrollX), e.y)) {
                return index
            }
        }
        return -1
    }

    /**
     * Valid indices are 0..n-2 for n clips, since transitions sit after the header and the n clip
     * views. With n = 3, index 1 maps to child 5. Out-of-range indices give null.
     */
    fun getTransitionView(index: Int): ImageView? {
        if (videoTrack.trackItems.size < 2) {
            return null
        }
        if (index > videoTrack.trackItems.size - 2) {
            return null
        }
        return getChildAt(videoTrack.trackItems.size + 1 + index) as ImageView
    }

    /**
     * 第 0 个子 view 是声音按钮，片段从 1 开始
     */
    fun getItemView(index: Int): RecyclerView? {
        // Shifts the index past the header icon. An index that lands on a non-RecyclerView child
        // gives null, for example index n reaching the first transition icon.
        return getChildAt(index + 1) as? RecyclerView
    }

    /**
     * 是否处于可拖动状态：当前处于选中状态，并且按在剪辑拖拽条上
     */
    fun checkTouchArea(left: Float, top: Float) {
        // Clears the previous handle state first. Without a selected clip no handle can be hit.
        touchType = TOUCH_NONE
        clipDragged = false
        if (selectVideoTrackIndex == -1) {
            return
        }
        val findLeftClip = leftClipRect.contains((left + scrollX), top)
        if (findLeftClip) {
            touchType = TOUCH_START
        }
        // The right handle is tested second, so END wins if both rectangles contain the point.
        val findRightClip = rightClipRect.contains((left + scrollX), top)
        if (findRightClip) {
            touchType = TOUCH_END
        }
        if (touchType != TOUCH_NONE) {
            // A handle hit does not trim at once. run must first vibrate and set clipDragged, and
            // ACTION_UP cancels it if it has not run yet.
            handler.post(run)
        }
    }

    /**
     * Compares the touch in content coordinates with the icon's laid-out bounds, so the icon
     * scrolls with the clips. A null event throws.
     */
    fun isTouchOnImageView(ev: MotionEvent?): Boolean {
        val imageView = getChildAt(0)
        return ((ev!!.x + scrollX) >= imageView.left && ev.x + scrollX <= imageView.right && ev.y >= imageView.top && ev.y <= imageView.bottom)
    }

    /**
     * Always returns false, so notifyScrollChanged with override set always seeks.
     */
    fun isClipLocked(position: Int): Boolean {
        return false
    }

    /**
     * Measures the icon with unspecified specs and places it 10dp left of half the screen width,
     * just before clip 0. It is centred vertically within trackHeight.
     */
    fun layoutImageView() {
        val imageView = getChildAt(0)
        imageView.measure(0, 0)
        val imageViewWidth = imageView.measuredWidth
        val imageViewHeight = imageView.measuredHeight
        val left = screenWidth / 2 - imageViewWidth - DensityUtils.dp2px(
            this.context, 10F
        )
        val top = (trackHeight - imageViewHeight) * 0.5
        addImageRect.set(
            left.toFloat(),
            top.toFloat(),
            (left + imageViewWidth).toFloat(),
            (imageViewHeight + top).toFloat()
        )
        imageView.layout(
            left,
            top.toInt(),
            left + imageViewWidth, (imageViewHeight + top).toInt()
        )
    }

    /**
     * Centres each transition icon on the right edge of the clip before it and vertically within
     * that clip. Each icon's rectangle is appended to transitionRectList, which layoutItemViews
     * has just cleared.
     */
    fun layoutTransitionViews() {
        for (index in 0 until (videoTrack.trackItems.size - 1)) {
            val childView = getTransitionView(index)
            childView?.measure(0, 0)
            val viewWidth = childView?.measuredWidth ?: 0

            val viewHeight = childView?.measuredHeight ?: 0
            val recordView = getItemView(index)
            // Assumes the clip view exists; a missing clip throws here.
            val left = recordView!!.right - viewWidth / 2
            val top = (recordView.bottom - viewHeight) / 2
            childView?.layout(left, top, left + viewWidth, top + viewHeight)
            transitionRectList.add(
                RectF(
                    left.toFloat(),
                    top.toFloat(),
                    (left + viewWidth.toFloat()),
                    (top + viewHeight.toFloat())
                )
            )
        }
    }

    /**
     * Places clips back to back after a left pad of half the screen. With screenWidth 1080 and
     * widths 300 and 200, the clips span 540..840 and 840..1040, and totalWidth becomes 500.
     */
    fun layoutItemViews() {
        transitionRectList.clear()
        if (videoTrack.trackItems.size == 0) {
            return
        }

        var currentLeft = 0

        val pad = screenWidth / 2

        videoTrack.trackItems.forEachIndexed { index, videoTrackItem ->
            val delaltLeft: Int
            val childView = getItemView(index)
            childView!!.measure(0, 0)
            // The thumbnail cell width is read from the first clip's layout manager and kept after
            // that.
            if (itemWidth == 0) {
                val layoutManager = childView.layoutManager as VideoTimeTrackLayoutManager
                itemWidth = layoutManager.itemWidth
            }
            delaltLeft = if (index > 0) {
                pad
            } else {
                pad
            }
            val left = currentLeft + delaltLeft

            var rightViewW = childView.measuredWidth
            var rightViewh = childView.measuredHeight
            // If measuring gave no content width, the width the layout manager was configured with
            // is used instead. An empty height falls back to trackHeight.
            if ((rightViewW - childView.paddingLeft - childView.paddingRight) == 0) {
                val layout = childView.layoutManager as? VideoTimeTrackLayoutManager
                rightViewW = layout!!.layoutWidth
            }
            if ((rightViewh - childView.paddingTop - childView.paddingBottom) == 0) {
                rightViewh = trackHeight
            }

            currentLeft += rightViewW
            childView.layout(left, 0, left + rightViewW, rightViewh)

            //恢复数据
            if (refresh) {
                val startClipTime =
                    videoTrack.trackItems[index].selfRange.startClipTime + videoTrack.trackItems[index].selfRange.transitionClipTime
                val clipLeftWidth = (timeToPixels(startClipTime) + 0.5f).toInt()
                childView.scrollBy(clipLeftWidth - childView.computeHorizontalScrollOffset(), 0)
                refresh = false
            }

            // Handle rectangles are rebuilt after every layout, so they follow the selected clip's
            // new bounds.
            if (selectVideoTrackIndex != -1 && selectVideoTrackIndex == index) {
                updateClipRects(selectVideoTrackIndex)
            }
        }
        // The pixel-to-time ratio is recomputed on the first layout, when totalWidth is 0, and
        // during a pinch, when singlePointer is false. This keeps it matched to the new widths.
        if (shouldCalculateOnePixTime()) {
            calculateOnePixTime(currentLeft)
        }
        totalWidth = currentLeft
    }

    /**
     * Removes the clip's highlight background and rebinds its thumbnails.
     */
    fun resetItemView(index: Int) {
        getItemView(index)?.setBackgroundResource(0)
        getItemView(index)?.adapter?.notifyDataSetChanged()
    }

    /**
     * Rounds to the nearest microsecond for positive values. At 10,000 us/px, 12.3px gives
     * 123,000.
     */
    fun timeFromPixels(pixels: Float): Long {
        return (pixels * onePix2Time + 0.5f).toLong()
    }

    /**
     * True before the first layout total exists, and while more than one pointer is down.
     */
    fun shouldCalculateOnePixTime(): Boolean {
        return totalWidth == 0 || !singlePointer
    }

    /**
     * Rebuilds all children from the new track. The selection is cleared because its view no
     * longer exists.
     */
    fun updateVideoTrack(videoTrack: VideoTrack) {
        removeAllViews()
        selectVideoTrackIndex = -1
        setDataSource(videoTrack)
    }

    /**
     * Recycles both handle bitmaps. After this, drawing handles for a selected clip would use
     * recycled bitmaps, so it belongs at the end of the view's use.
     */
    fun recycleBitmaps() {
        clipLeftBitmap.recycle()
        clipRightBitmap.recycle()
    }

    /**
     * With override set, the position seeks playback; without it, only currentTime is updated,
     * which is what onTimestamp needs to avoid seeking back into the player. The play index is
     * then refreshed and the pixel position reported: the given one for touch, the scroller's for
     * a fling.
     */
    fun notifyScrollChanged(
        override: Boolean, sourceType: Int, overrideTime: Int
    ) {
        if (override) {
            if (!isClipLocked(overrideTime)) {
                seekToPosition(sourceType, overrideTime)
            }
        } else {
            isClipLocked(overrideTime)
            currentTime = getTimeAtPosition(sourceType, overrideTime)
        }
        updatePlayIndex()
        when (sourceType) {
            0 -> {
                /**
                 * touch 时回调
                 */
                scrollChangListener?.onScrollChanged(overrideTime)
            }
            1 -> {
                /**
                 * 惯性滚动回调
                 */
                scrollChangListener?.onScrollChanged(scroller.currX)
            }
        }
    }

    /**
     * 滚动后 seek 到当前位置
     */
    fun seekToPosition(sourceType: Int, overrideTime: Int) {
        // The stored currentTime keeps the raw value; only the seek target is clamped. Negative
        // becomes 0, and at or past the total it becomes totalTime - 100 us. With a 5,000,000 us
        // total, the seek goes to 4,999,900.
        currentTime = getTimeAtPosition(sourceType, overrideTime)
        var timeMs = currentTime
        val currentTime = timeMs

        if (currentTime < 0) {
            timeMs = 0
        } else if ((currentTime) >= totalTime) {
            timeMs = totalTime - 100
        }
        videoPlayListener?.onVideoProgress(timeMs, true)
    }

    /**
     * Shows one-decimal seconds, so 3,456,000 us reads 3.5. Commas are turned into dots so that
     * locales with a decimal comma still parse with toFloat.
     */
    fun updateTimeText() {
        var currentTimeStr = StringUtils.formatDecimal(currentTime * 1.0 / 1000000, 1)
        val total = StringUtils.formatDecimal((totalTime * 1.0 / 1000000), 1)

        if (currentTimeStr.contains(",")) {
            currentTimeStr = currentTimeStr.replace(",", ".")
        }
        var totalTimeStr = total
        if (totalTimeStr.contains(",")) {
            totalTimeStr = totalTimeStr.replace(",", ".")
        }
        // 当前时间大于总时长时显示总时长
        if (currentTimeStr.toFloat() > totalTimeStr.toFloat()) {
            currentTimeStr = totalTimeStr
        }
        timeDescView?.text = currentTimeStr + " / " + totalTimeStr + " s"
    }

    /**
     * postInvalidate lets the redraw be requested from outside the UI thread.
     */
    fun updateLogoTimeRange(range: TimeRange?) {
        logoTimeRange = range
        postInvalidate()
    }

    /**
     * Returns 0 until the ratio is known. At 10,000 us/px, 1,000,000 us maps to 100px.
     */
    fun timeToPixels(time: Long): Float {
        if (onePix2Time == 0F) {
            return 0F
        }
        return time / onePix2Time
    }

    /***
     * 剪辑片段改变--同步剪辑参数
     */
    fun trimClip(moveOffset: Float) {
        // Applies one move step of a handle drag to the selected clip. It changes the layout
        // manager's trim widths, the offset totals, the right handle area, totalTime and the logo
        // range.
        if (selectVideoTrackIndex == -1) {
            return
        }
        // Once the whole timeline is 2,000,000 us or shorter, any step that would trim more is
        // dropped. For the start handle that is a finger moving right (moveOffset < 0); for the
        // end handle, a finger moving left (moveOffset > 0).
        val minDuration = 2000000
        if (totalTime <= minDuration) {
            if (touchType == TOUCH_START && moveOffset < 0) {
                return
            } else if (touchType == TOUCH_END && moveOffset > 0) {
                return
            }
        }

        val recycleView = getItemView(selectVideoTrackIndex)
        val layoutManager =
            recycleView!!.layoutManager as VideoTimeTrackLayoutManager

        var dx = 0

        when (touchType) {
            TOUCH_START -> {
                // A positive dx trims more off the start. The trim never goes below 0: a trim of
                // 30 with dx -50 becomes dx -30. A step is dropped if nothing is left to restore,
                // or if both trims would cover the whole layoutWidth.
                dx = -moveOffset.toInt()
                val clipLeftWidth = layoutManager.clipLeftWidth
                if (clipLeftWidth != 0 && (clipLeftWidth + dx) <= 0) {
                    dx = -clipLeftWidth
                } else if (clipLeftWidth == 0 && dx < 0) {
                    return
                } else {
                    if ((clipLeftWidth + dx + layoutManager.clipRightWidth) >= layoutManager.layoutWidth) {
                        return
                    }
                }
                layoutManager.clipLeftWidth += dx
            }
            TOUCH_END -> {
                // Same rules as the start branch, applied to the end trim with dx taken directly
                // from moveOffset.
                dx = moveOffset.toInt()
                val clipRightWidth = layoutManager.clipRightWidth
                if (clipRightWidth != 0 && (clipRightWidth + dx) <= 0) {
                    dx = -clipRightWidth
                } else if (clipRightWidth == 0 && dx < 0) {
                    return
                } else {
                    if ((clipRightWidth + dx + layoutManager.clipLeftWidth) >= layoutManager.layoutWidth) {
                        return
                    }
                }
                layoutManager.clipRightWidth += dx
            }
        }
        when (touchType) {
            TOUCH_START -> {
                // Only a start trim scrolls the thumbnails, so the strip begins at the new start.
                // The time is summed for the ACTION_UP report.
                recycleView.scrollBy(dx, 0)
                leftOffsetTime += timeFromPixels(dx.toFloat())
            }
            TOUCH_END -> {
                rightOffsetTime += timeFromPixels(dx.toFloat())
            }
        }
        // The clip narrows by dx either way, so the right handle's touch area shifts left by dx
        // without a full updateClipRects.
        rightClipRect.apply {
            left -= dx
            right -= dx
        }
        recycleView.requestLayout()
        // totalTime shrinks by the trimmed time, and a negative dx adds time back.
        totalTime -= (timeFromPixels(dx.toFloat()))
        updateTimeText()

        //如果缩短了可视区域时间，把 LogoTimeRange 的结束时间收回
        logoTimeRange?.let {
            // The logo range end is pulled in to the new total, but never below its start.
            if (it.endTime > totalTime) {
                it.endTime = totalTime
                if (totalTime < it.startTime) {
                    it.endTime = it.startTime
                }
                postInvalidate()
            }
        }
    }

    /**
     * When a clip is already selected, any tap only deselects it. Otherwise every clip except the
     * tapped one is dimmed, and the clip under the playhead is found with the same rule as
     * getCurrentIndex.
     */
    private fun toggleSelection(position: Int) {
        if (selectVideoTrackIndex != -1) {
            val lastIndex = selectVideoTrackIndex
            selectVideoTrackIndex = -1
            val lastItem = this@VideoTimeTrackLayout.getItemView(lastIndex)
            lastItem?.setBackgroundResource(0)
            return
        } else { //点击选中
            var len = 0

            var targetIndex = -1
            videoTrack.trackItems.forEachIndexed { index, videoTrackItem ->
                val token = this@VideoTimeTrackLayout.getItemView(index)
                token?.setBackgroundResource(0)
                len += token?.width ?: 0
                if (scrollX <= len && targetIndex == -1) {
                    targetIndex = index
                }

                if (index == position) {
                    token?.alpha = 1.0F
                } else {
                    token?.alpha = 0.4F
                }
            }
            this@VideoTimeTrackLayout.getItemView(position)

            // The tapped clip is selected only if the playhead is already inside it.
            if (targetIndex == position) {
                selectVideoTrackIndex = position
                updateClipRects(position)
                return
            } else {
                var scrollToWidth = 0
                // Otherwise the view scrolls to the tapped clip and a second tap selects it. An
                // earlier clip is entered 20px before its end; a later one 20px after its start.
                // With widths 300, 200 and 400, tapping clip 2 scrolls to 520.
                if (targetIndex > position) {
                    //滚动到点击片段的结尾
                    for (i in 0..position) {
                        val childOne = getItemView(i)
                        scrollToWidth += (childOne?.width ?: 0)
                    }
                    scrollToWidth -= 20
                    scrollTo(scrollToWidth, 0)
                } else {
                    //滚动到点击片段的开头
                    for (i in 0 until position) {
                        val childOne = getItemView(i)
                        scrollToWidth += (childOne?.width ?: 0)
                    }
                    scrollToWidth += 20
                    scrollTo(scrollToWidth, 0)
                }
                // Seeks playback to the new position, then refreshes the time label.
                notifyScrollChanged(true, 0, scrollX.toInt())
                updateTimeText()
            }
            return
        }
    }

    /**
     * 根据播放时间滚动到 targetVideoTrackIndex 片段中对应的位置
     */
    override fun onTimestamp(targetDuration: Long, targetVideoTrackIndex: Int) {
        // Handles a playback position report. The whole track's time after trims is summed first;
        // if it is 0 (no clips, or all trimmed away) nothing moves.
        var availableTotalTime = 0L
        for (tempVideoItem in videoTrack.trackItems) {
            availableTotalTime += (tempVideoItem.duration -
                tempVideoItem.selfRange.startClipTime -
                tempVideoItem.selfRange.transitionClipTime -
                tempVideoItem.selfRange.endClipTime)
        }
        if (availableTotalTime == 0L) {
            return
        }
        var availableTimeLineTotalTime = 0L
        // Adds the time after trims of the clips before the target clip. That is the timeline time
        // at which the target clip starts.
        videoTrack.trackItems.forEachIndexed { findAvailableIndex, tempVideoItem ->
            if (findAvailableIndex < targetVideoTrackIndex) {
                getItemView(findAvailableIndex)?.width
                availableTimeLineTotalTime += (tempVideoItem.duration -
                    tempVideoItem.selfRange.startClipTime -
                    tempVideoItem.selfRange.transitionClipTime -
                    tempVideoItem.selfRange.endClipTime)
            }
        }

        val currentPlayingItem = videoTrack.trackItems[targetVideoTrackIndex]
        // targetDuration is divided by the clip's speed, multiplied by 1000 and added to the
        // preceding microseconds. With 3,000,000 before, 1500 and speed 2, the result is
        // 3,750,000, or 375px at 10,000 us/px.
        val scrollLength = (availableTimeLineTotalTime + targetDuration / currentPlayingItem.speed * 1000).toLong()
        // Sets the scroll position directly, then updates currentTime without seeking so playback
        // is not fed back to itself.
        scrollX = timeToPixels(scrollLength).toInt()
        notifyScrollChanged(false, 0, scrollX.toInt())
        updateTimeText()
    }

    /**
     * Each fling frame moves to the scroller's x, seeks using the scroller position, updates the
     * label and asks for another frame. This continues until the scroller finishes.
     */
    override fun computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.currX, 0)
            notifyScrollChanged(true, 1, scrollX.toInt())
            updateTimeText()
            postInvalidate()
        }
    }

    /**
     * Children are drawn first, so the handles and the logo bar appear on top. The playing clip
     * then gets the item background.
     */
    override fun dispatchDraw(canvas: Canvas?) {
        super.dispatchDraw(canvas)
        drawClipBitmaps(canvas)
        drawLogo(canvas)
        val holder = getItemView(currentPlayIndex)

        if (selectVideoTrackIndex != -1) {
            holder?.setBackgroundResource(getBgDrawable())
        } else {
            holder?.setBackgroundResource(getBgDrawable())
        }
    }

    /**
     * Background for the highlighted clip, overridable by subclasses.
     */
    open fun getBgDrawable(): Int {
        return DrawableIds.video_item_bg
    }

    /**
     * 5dp radius used for the clip corners and the range bar corners.
     */
    open fun getCornerRadius(): Int {
        return DensityUtils.dp2px(context, 5F)
    }

    /**
     * Selector drawable for the transition icons. Their selected state marks clips that have a
     * transition.
     */
    open fun getTransitionViewDrawable(): Int {
        return DrawableIds.clip_edit_transitions_selector
    }

    /**
     * Must be the first child added, since child 0 is treated as the mute icon everywhere.
     */
    fun addHeaderImageView() {
        val childOne = ImageView(context)
        childOne.setImageResource(getVolumeIconRes(0))
        addView(childOne)
    }

    fun onReset() {
    }

    /**
     * Adds n-1 icons for n clips and none for an empty track. Each icon is selected if the clip
     * before it has a transition.
     */
    fun addTransitionViews() {
        for (index in 0 until (videoTrack.trackItems.size - 1)) {
            val childOne = ImageView(context)
            childOne.setImageResource(getTransitionViewDrawable())
            childOne.isSelected = videoTrack.trackItems[index].hasTransition()
            addView(childOne)
        }
    }

    /**
     * currentPlayIndex is pulled back inside the new clip count; an empty track leaves it at -1.
     */
    fun addItemViews() {
        if (currentPlayIndex >= videoTrack.trackItems.size) {
            currentPlayIndex = videoTrack.trackItems.size - 1
        }

        // A clip's timeline time is its duration minus its start, transition and end trims.
        videoTrack.trackItems.forEachIndexed { index, item ->
            totalTime += (item.duration -
                item.selfRange.startClipTime -
                item.selfRange.transitionClipTime -
                item.selfRange.endClipTime)
            Logger2.e(tag, "addVideoTrackViews-> totalTime:${totalTime}")

            // createItemView also adds the clip's visible width to totalWidth.
            val childOne = createItemView(item)
            addView(childOne)
            //绘制当前的playIndex
            if (index == currentPlayIndex) {
                childOne.alpha = 1.0F
            } else {
                childOne.alpha = 0.4F
                childOne.setBackgroundResource(0)
            }
        }
    }

    /**
     * Divides the total time after trims by the laid-out pixel width. 5,000,000 us over 500px
     * gives 10,000 us/px, and a width of 0 gives an infinite ratio.
     */
    fun calculateOnePixTime(moveDistance: Int) {
        var totalModeTime = 0L
        videoTrack.trackItems.forEach { item ->
            totalModeTime += item.duration -
                item.selfRange.startClipTime -
                item.selfRange.transitionClipTime -
                item.selfRange.endClipTime
        }
        onePix2Time = totalModeTime * 1.0F / moveDistance
        val onePixToUs = onePix2Time
        (OperatingQueue.getInstance().take() as Movie).onePixToUs =
            onePixToUs
        if (baseOnePixTime == 0F) {
            baseOnePixTime = onePixToUs
        }
    }

    /**
     * Order matters: transition placement reads the clip views' right edges, and its rectangle
     * list is cleared by layoutItemViews.
     */
    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        if (childCount == 0) {
            return
        }
        layoutImageView()
        layoutItemViews()
        layoutTransitionViews()
    }

    /**
     * Width is taken from the spec as is. Under AT_MOST the height comes from child 0, the mute
     * icon, plus its vertical padding; otherwise the spec size is used.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val heightMode = View.MeasureSpec.getMode(heightMeasureSpec)
        val widthSize = View.MeasureSpec.getSize(widthMeasureSpec)
        var heightSize = View.MeasureSpec.getSize(heightMeasureSpec)
        if (heightMode == View.MeasureSpec.AT_MOST && childCount > 0) {
            val child = getChildAt(0)
            child.measure(widthMeasureSpec, heightMeasureSpec)
            heightSize = child.measuredHeight + child.paddingBottom + child.paddingTop
        }
        setMeasuredDimension(widthSize, heightSize)
    }

    /**
     * Zoom is capped at 4x; once scale sits at 4, further spread is ignored. Shrinking is applied
     * without a limit here.
     */
    override fun onScale(detector: ScaleGestureDetector?): Boolean {
        var scaleDiff = scale * detector?.scaleFactor!!

        if (scaleDiff > 4F) { //最大放大4倍
            if (scale == 4F) {
                return true
            } else {
                scaleDiff = 4F
            }
        }
        scale = scaleDiff //当前缩放比例
        videoTrack.trackItems.forEachIndexed { index, videoTrackItem ->
            val recyclerView = getItemView(index)
            val layoutManager = recyclerView!!.layoutManager as VideoTimeTrackLayoutManager

            // Each clip is rebuilt for the new ratio, baseOnePixTime / scale. With a base of
            // 10,000 and scale 2, a 3,000,000 us clip becomes 600px, which is 4 cells of 150px.
            val onePixTime: Float = baseOnePixTime / scale
            val timeLeft = videoTrackItem.duration -
                videoTrackItem.selfRange.startClipTime -
                videoTrackItem.selfRange.transitionClipTime -
                videoTrackItem.selfRange.endClipTime
            val itemCount = (timeLeft / onePixTime) / layoutManager.itemWidth
            val intItemCount = Math.ceil(itemCount.toDouble()).toInt()
            layoutManager.clipLeftWidth =
                ((videoTrackItem.selfRange.startClipTime + videoTrackItem.selfRange.transitionClipTime) / onePixTime).toInt()
            layoutManager.clipRightWidth =
                (videoTrackItem.selfRange.endClipTime / onePixTime).toInt()
            layoutManager.layoutWidth = (videoTrackItem.duration / onePixTime).toInt()
            // Thumbnails are resampled only when the needed cell count differs from the current
            // child count.
            if (recyclerView.childCount != intItemCount) {
                fillThumbList(intItemCount, videoTrackItem)
                (recyclerView.adapter as VideoThumbnailsAdapter).notifyDataSetChanged()
            }
            recyclerView.requestLayout()
        }
        // Keeps the same fraction of the timeline under the playhead: 2,000,000 of 4,000,000 us
        // over 800px scrolls to 400. A zero totalTime gives NaN, which converts to 0.
        val currentScrollX = currentTime * 1.0f / totalTime * totalWidth

        val scrollToWidth = currentScrollX.toInt()

        scrollTo(scrollToWidth, 0)
        val widths = arrayListOf<Float>()

        videoTrack.trackItems.forEachIndexed { index, videoTrackItem ->
            val item = getItemView(index)
            widths.add((item?.width ?: 0).toFloat())
        }
        // Reports the new per-clip widths and scroll position so linked views can follow the zoom.
        scaleChangeListener?.onScaleChanged(widths.toList())
        scrollChangListener?.onScrollChanged(scrollToWidth)
        return true
    }

    /**
     * Marks a multi-pointer gesture, which suppresses scrolling and lets layout recompute the
     * ratio.
     */
    override fun onScaleBegin(detector: ScaleGestureDetector?): Boolean {
        singlePointer = false
        return true
    }

    /**
     * Restores single-pointer handling and reports the final clip widths.
     */
    override fun onScaleEnd(detector: ScaleGestureDetector?) {
        singlePointer = true
        val widths = arrayListOf<Float>()

        videoTrack.trackItems.forEachIndexed { index, videoTrackItem ->
            val item = getItemView(index)
            widths.add((item?.width ?: 0).toFloat())
        }
        scaleChangeListener?.onScaleChanged(widths.toList())
    }

    /**
     * Both gesture detectors see each event before the manual handling below. singlePointer is
     * refreshed from the pointer count each time.
     */
    override fun onTouchEvent(ev: MotionEvent?): Boolean {
        val fingerIndex = ev?.actionIndex
        scaleDetector.onTouchEvent(ev)
        gestureDetector.onTouchEvent(ev)
        val x = ev!!.x
        singlePointer = ev.pointerCount <= 1

        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                // A new touch stops any running fling.
                if (!scroller.isFinished) {
                    scroller.abortAnimation()
                }
                lastTouchX = x
                checkTouchArea(x, ev.y)
                // Returning true on a single-pointer down keeps the rest of the gesture coming to
                // this view.
                return singlePointer
            }
            MotionEvent.ACTION_UP -> {
                dragging = false
                // Cancels handle activation that has not happened yet.
                this.handler.removeCallbacks(run)

                if (!singlePointer) return false
                // After a handle drag, the playhead snaps to the selected clip's start for the
                // start handle and to its end otherwise. With widths 300 and 200 and clip 1
                // selected, that is 300 or 500.
                if (clipDragged) {
                    if (touchType == TOUCH_START) {
                        var len = 0
                        for (index in 0 until selectVideoTrackIndex) {
                            val childOne = getItemView(index)
                            len += childOne!!.width
                        }
                        scrollTo(len, 0)
                    } else {
                        var len = 0
                        for (index in 0..selectVideoTrackIndex) {
                            val childOne = getItemView(index)
                            len += childOne!!.width
                        }
                        scrollTo(len, 0)
                    }
                    notifyScrollChanged(true, 0, scrollX.toInt())
                    updateTimeText()
                }
                // Reports the summed trim once per gesture. The track index is the clip's
                // parentIndex when set (split pieces), otherwise its own index.
                if (touchType != TOUCH_NONE && selectVideoTrackIndex != -1) {
                    val videoTrackItem = videoTrack.trackItems[selectVideoTrackIndex]
                    val trackIndex =
                        if (videoTrackItem.parentIndex == -1) videoTrackItem.index else videoTrackItem.parentIndex
                    val startOffset = leftOffsetTime
                    val endOffset = rightOffsetTime
                    leftOffsetTime = 0L
                    rightOffsetTime = 0L
                    touchType = TOUCH_NONE
                    if (startOffset != 0L || endOffset != 0L) {
                        videoPlayListener?.onVideoSegmentChanged(
                            startOffset, endOffset,
                            selectVideoTrackIndex,
                            trackIndex
                        )
                    }
                }
            }
            MotionEvent.ACTION_MOVE -> {
                // The first move that passes touchSlop is zeroed, so the content does not jump by
                // the slop distance.
                var moveOffset = lastTouchX - x
                if (dragging || abs(moveOffset) >= touchSlop) {
                    if (!dragging) {
                        dragging = true
                        moveOffset = 0F
                    }
                    // A handle press trims only after run has armed clipDragged. Otherwise a
                    // single finger scrolls.
                    if (touchType != TOUCH_NONE) {
                        if (clipDragged) {
                            //拖动剪辑条
                            trimClip(moveOffset)
                        }
                    } else {
                        //单指滑动纯移动
                        if (singlePointer) {
                            scrollByDelta(moveOffset)
                        }
                    }
                    lastTouchX = x
                }
            }
            MotionEvent.ACTION_POINTER_DOWN -> {
                /**
                 * 多指落下事件
                 */
                singlePointer = false
            }
            MotionEvent.ACTION_POINTER_UP -> {
                // Picks up the x of whichever of pointers 0 and 1 stays down, so the next move
                // does not jump.
                lastTouchX = ev.getX(if (fingerIndex == 0) 1 else 0)
            }
        }
        // The return value comes from the base View handling.
        return super.onTouchEvent(ev)
    }

    /**
     * Keeps the scroll within 0..totalWidth. At scrollX 480 with a total of 500, a delta of 50
     * moves only 20. The new position is then seeked and shown.
     */
    fun scrollByDelta(targetVal: Float) {
        var dx = targetVal.toInt()
        val targetScrollX = targetVal + scrollX
        if (targetScrollX < 0) {
            dx = -scrollX
        } else if (targetScrollX > totalWidth) {
            dx = totalWidth - scrollX
        }
        scrollBy(dx, 0)
        notifyScrollChanged(true, 0, scrollX.toInt())
        updateTimeText()
    }

    /**
     * The left area is the left handle's width at the clip's left edge. The right area ends at the
     * clip's right edge and reaches back by the handle width plus the end trim in pixels.
     */
    fun updateClipRects(position: Int) {
        val videoTrackItem = videoTrack.trackItems[position]
        val recyclerView = this.getItemView(position)
        val rvLeft = recyclerView?.left ?: 0
        val rvTop = recyclerView?.top ?: 0
        val rvRight = recyclerView?.right ?: 0
        val rvBottom = recyclerView?.bottom ?: 0
        leftClipRect.set(
            rvLeft.toFloat(),
            rvTop.toFloat(),
            (rvLeft + clipLeftBitmap.width).toFloat(),
            rvBottom.toFloat()
        )
        rightClipRect.set(
            rvRight - clipRightBitmap.width - timeToPixels(videoTrackItem.selfRange.endClipTime),
            rvTop.toFloat(),
            rvRight.toFloat(),
            rvBottom.toFloat()
        )
    }

    /**
     * Rebuilds the clip's displayed thumbnails from its full frame list, for itemCount cells.
     */
    fun fillThumbList(itemCount: Int, videoTrackItem: VideoTrack.VideoTrackItem) {
        videoTrackItem.thumbList.clear()

        val maxThumbList = videoTrackItem.maxThumbList
        val duration = videoTrackItem.duration

        // When more cells are needed than frames exist, all frames are used and the last is
        // repeated; an empty frame list adds nothing.
        if (itemCount >= maxThumbList.size) {
            /**
             * 数量不足时重复最后一帧
             */
            videoTrackItem.thumbList.addAll(videoTrackItem.maxThumbList)
            val integer = itemCount - maxThumbList.size
            for (i in 1..integer) {
                if (videoTrackItem.maxThumbList.size > 0) {
                    videoTrackItem.thumbList.add(videoTrackItem.maxThumbList[videoTrackItem.maxThumbList.size - 1])
                }
            }
            return
        } else if (itemCount == 1) {
            videoTrackItem.thumbList.add(maxThumbList[0])
        } else {
            // Otherwise each cell i targets time i * duration / itemCount and takes the frame
            // closest to it. Duration 4,000,000 with 4 cells targets 0, 1M, 2M and 3M.
            val averageTimeStep = duration / itemCount
            for (index in 0 until itemCount) {
                val targetPresentationTime = index * averageTimeStep
                // 查找时间最接近的缩略图
                list.clear()
                maxThumbList.forEach {
                    if (it != null) {
                        list.add(abs(it.presentationTimeUs - targetPresentationTime))
                    }
                }

                val indexOf = list.indexOf(Collections.min(list))
                videoTrackItem.thumbList.add(maxThumbList[indexOf])
            }
        }
    }

    /**
     * 在当前播放位置把片段切割成两段
     * @param operatingModule
     */
    fun splitClip(operatingModule: Movie) {
        // The clip under the playhead is the one cut. -1 means the playhead is past all clips,
        // which shows an error toast.
        val currentIndex = getCurrentIndex()
        if (currentIndex == -1) {
            Toast.makeText(context, context.getString(StringIds.clip_error), Toast.LENGTH_LONG)
                .show()
            return
        }

        val videoItem = operatingModule.videoTrack.trackItems[currentIndex]
        val audioItem = operatingModule.audioTrack.mainItems[currentIndex]

        val currentRecycleView = getItemView(currentIndex)
        val currentWidth = currentRecycleView?.width ?: 0 //当前子view 的宽度
        val progress = getClipProgress(currentIndex)
        val preLength = getLeadingWidth(currentIndex)

        // No cut at the very start or at or beyond the total width.
        if (scrollX == 0 || scrollX >= getVideoTrackLength()) {
            return
        }

        // Fractional thumbnail counts on each side of the playhead, measured in cell widths.
        val preDurationCount =
            (scrollX - preLength) * 1.0f / itemWidth //切割后第一段的缩略图数量
        val postDurationCount =
            (currentWidth - (scrollX - preLength)) / itemWidth //切割后第二段的缩略图数量

        // The original video and audio items are removed. Their two halves are inserted at the
        // same index below.
        operatingModule.videoTrack.trackItems.removeAt(currentIndex)
        operatingModule.audioTrack.removeMainItem(currentIndex)

        var originIndex = 0
        //两个片段
        var endTimeLineTime = 0L
        var endSelfTime = 0L
        var firstDuration = 0L
        for (i in 0..1) {
            // The clip's timeline duration: its source span divided by speed, minus all trims.
            val duration =
                ((videoItem.selfRange.endTime - videoItem.selfRange.startTime) / videoItem.speed -
                    videoItem.selfRange.startClipTime -
                    videoItem.selfRange.transitionClipTime -
                    videoItem.selfRange.endClipTime).toLong()

            val newDuration: Long
            if (i == 0) {
                // The first half takes the progress share, rounded, and the second gets the rest.
                // 4,000,000 at progress 0.25 gives 1,000,000 and 3,000,000.
                newDuration = (duration * progress + 0.5f).toLong()
                firstDuration = newDuration
            } else {
                newDuration = duration - firstDuration
            }

            val index = currentIndex + i
            // Keeps pointing at the first source clip, so repeated splits still refer to it.
            val parentIndex =
                if (videoItem.parentIndex == -1) videoItem.index else videoItem.parentIndex
            val newItem = VideoTrack.VideoTrackItem(
                videoItem.videoTrackType, index, parentIndex, videoItem.sourceUrl, newDuration,
                videoItem.width, videoItem.height
            )

            newItem.rotation = videoItem.rotation
            newItem.frameRate = videoItem.frameRate
            val startTime = if (i == 0) {
                audioItem.selfRange.startTime
            } else (duration * progress + 0.5f).toLong() + audioItem.selfRange.startTime

            val newAudioItem =
                AudioTrack.AudioTrackItem(audioItem.audioType, newDuration, audioItem.sourceUrl)

            newAudioItem.sampleRate = audioItem.sampleRate
            newAudioItem.selfRange.startTime = startTime
            newAudioItem.channel = audioItem.channel
            newAudioItem.audioByteBuffer = audioItem.audioByteBuffer

            // Thumbnail index ranges are inclusive, so the boundary frame goes to both halves.
            // With 2.4 and 3.6 cells, the first takes 0..2 and the second 2..5.
            val nextClipStartScale = preDurationCount.toInt() * i
            val nextClipEndScale = (preDurationCount.toInt() + i * postDurationCount).toInt()

            for (j in nextClipStartScale..nextClipEndScale) {
                newItem.thumbList.add(videoItem.thumbList[j])
            }

            if (i == 0) { //初始帧进行偏移
                // Fractional count over the whole part of one more than it: 2.4 gives 2.4 / 3 =
                // 0.8.
                newItem.initScaleOffset = preDurationCount / (1 + preDurationCount).toInt()
                // The first half starts in the source after the start trim (scaled by speed) and
                // the transition trim, and spans newDuration times speed. On the timeline it
                // starts where the original did.
                newItem.selfRange.startTime = videoItem.selfRange.startTime +
                    (videoItem.selfRange.startClipTime * videoItem.speed).toLong() +
                    videoItem.selfRange.transitionClipTime
                newItem.selfRange.endTime =
                    newItem.selfRange.startTime + (newDuration * videoItem.speed).toLong()
                newItem.timeLineRange.startTime = videoItem.timeLineRange.startTime
                newItem.timeLineRange.endTime = newItem.timeLineRange.startTime + newDuration
                newItem.timeLineRange.transitionTime = videoItem.timeLineRange.transitionTime
            } else {
                newItem.initScaleOffset = postDurationCount / (1 + postDurationCount).toInt()
                // The second half continues in the source and on the timeline from where the first
                // ended. It takes over the original's transition range under its new index.
                newItem.selfRange.startTime = endSelfTime
                newItem.selfRange.endTime =
                    newItem.selfRange.startTime + (newDuration * videoItem.speed).toLong()
                newItem.timeLineRange.startTime = endTimeLineTime
                newItem.timeLineRange.endTime = newItem.timeLineRange.startTime + newDuration
                newItem.transitionTimeRange.copyFrom(videoItem.transitionTimeRange)
                newItem.transitionTimeRange.trackIndex = index
            }

            newItem.speed = videoItem.speed

            //audio
            newAudioItem.selfRange.startTime = newItem.selfRange.startTime
            newAudioItem.selfRange.endTime = newItem.selfRange.endTime
            newAudioItem.timeLineRange.startTime = newItem.timeLineRange.startTime
            newAudioItem.timeLineRange.endTime = newItem.timeLineRange.endTime

            // Full frames go to this half until one's presentation time plus 5000 us passes the
            // half's source end. The second half resumes from that frame.
            for (frameIndex in originIndex until videoItem.maxThumbList.size) {
                if (newItem.selfRange.endTime < videoItem.maxThumbList[frameIndex].presentationTimeUs + 5000) {
                    originIndex = frameIndex
                    break
                }
                newItem.maxThumbList.add(videoItem.maxThumbList[frameIndex])
            }

            endSelfTime = newItem.selfRange.endTime
            endTimeLineTime = newItem.timeLineRange.endTime
            operatingModule.videoTrack.trackItems.add(index, newItem)
            operatingModule.audioTrack.trackList.add(index, newAudioItem)
        }
        // Only the Movie is changed here. The listener receives it to rebuild whatever depends on
        // it.
        videoPlayListener?.onMovieUpdated(operatingModule)
    }

    /**
     * Forces the next layout to restore clip 0's trim scroll offset.
     */
    fun setRefresh(refresh: Boolean) {
        this.refresh = refresh
    }

    /**
     * Builds one clip's thumbnail strip and adds its visible width to totalWidth.
     */
    fun createItemView(videoTrackItem: VideoTrack.VideoTrackItem): RecyclerView {
        val recyclerView = RecyclerView(context)
        recyclerView.tag = videoTrackItem
        val padding = DensityUtils.dp2px(context, 1F)
        recyclerView.setPadding(padding, padding, padding, padding)

        // The strip spans the full untrimmed duration; the trims are hidden by scrolling and by
        // clip widths.
        val layoutWidth = timeToPixels(videoTrackItem.duration).toInt()

        // 进一法
        val intItemCount =
            ceil(layoutWidth * 1.0 / DensityUtils.dp2px(context, 66F)).toInt()
        // Cells are counted by rounding up against 66dp: 500px with 66dp at 198px needs 3.
        // Thumbnails are resampled only if there are too few.
        if (videoTrackItem.thumbList.size < intItemCount) {
            fillThumbList(intItemCount, videoTrackItem)
        }

        val thumbList = videoTrackItem.thumbList

        recyclerView.adapter = VideoThumbnailsAdapter(thumbList)

        val decoration =
            RoundCornerDecoration(recyclerView)
        decoration.setRadius(getCornerRadius())
        recyclerView.addItemDecoration(decoration)

        recyclerView.layoutManager =
            VideoTimeTrackLayoutManager(context, RecyclerView.HORIZONTAL, false)
        (recyclerView.layoutManager as VideoTimeTrackLayoutManager).initScale = videoTrackItem.initScaleOffset
        (recyclerView.layoutManager as VideoTimeTrackLayoutManager).layoutWidth = layoutWidth
        // The start and transition trims are scrolled out of view, and the end trim is recorded in
        // pixels.
        val clipLeftWidth =
            (timeToPixels(videoTrackItem.selfRange.startClipTime + videoTrackItem.selfRange.transitionClipTime) + 0.5f).toInt()

        (recyclerView.layoutManager as VideoTimeTrackLayoutManager).clipLeftWidth = clipLeftWidth
        recyclerView.scrollBy(clipLeftWidth, 0)
        val clipRightWidth =
            (timeToPixels(videoTrackItem.selfRange.endClipTime) + 0.5f).toInt()
        (recyclerView.layoutManager as VideoTimeTrackLayoutManager).clipRightWidth =
            clipRightWidth

        // Only the visible part of the clip adds to the total width.
        totalWidth += layoutWidth - clipLeftWidth - clipRightWidth

        return recyclerView
    }

    /**
     * Restyles only when the clip under the playhead changes. Past the end the index is -1, and
     * every clip is dimmed.
     */
    fun updatePlayIndex() {
        val index = getCurrentIndex()
        if (index != currentPlayIndex) {
            videoTrack.trackItems.forEachIndexed { i, videoTrackItem ->
                val holder = getItemView(i)
                if (index == i) {
                    holder?.alpha = 1.0F
                } else {
                    holder?.alpha = 0.4F
                    holder?.setBackgroundResource(0)
                }
            }
            currentPlayIndex = index
        }
    }

    /**
     * 当前时间所在片段的 index，找不到时为 0
     */
    fun getPlayingIndex(): Int {
        // Uses strict bounds, so a time exactly on a boundary matches no clip. Nothing matching
        // yields 0.
        videoTrack.trackItems.forEachIndexed { index, videoTrackItem ->
            if (currentTime > videoTrackItem.timeLineRange.startTime && currentTime < videoTrackItem.timeLineRange.endTime) {
                return index
            }
        }
        return 0
    }

    /**
     * The left handle is stretched into the clip's full height at its left edge. The right handle
     * is drawn at natural size against the clip's right edge.
     */
    fun drawClipBitmaps(canvas: Canvas?) {
        if (selectVideoTrackIndex != -1) {
            val holder = getItemView(selectVideoTrackIndex)
            val rvLeft = holder?.left ?: 0
            val rvTop = holder?.top ?: 0
            val rvRight = holder?.right ?: 0
            val rvBottom = holder?.bottom ?: 0

            canvas?.drawBitmap(
                clipLeftBitmap,
                null,
                RectF(rvLeft.toFloat(), rvTop.toFloat(), (rvLeft + clipLeftBitmap.width).toFloat(), rvBottom.toFloat()),
                linePaint
            )
            canvas?.drawBitmap(
                clipRightBitmap,
                (rvRight - clipRightBitmap.width).toFloat(),
                rvTop.toFloat(),
                linePaint
            )
        }
    }

    /**
     * The half-screen offset aligns the bar with the clips, which start at screenWidth/2. A null
     * range draws a bar of zero width, and a negative start is clamped to 0.
     */
    fun drawRangeBar(timeRange: TimeRange?, color: Int, canvas: Canvas?) {
        val startTime = timeRange?.startTime ?: 0
        val endTime = timeRange?.endTime ?: 0
        var startX = startTime / onePix2Time + (screenWidth / 2)
        val endX = startX + (endTime - startTime) / onePix2Time
        if (startX < 0) {
            startX = 0F
        }
        logoPaint.apply {
            setColor(color)
        }
        canvas?.drawRoundRect(
            startX, 0F, endX, height.toFloat(),
            getCornerRadius().toFloat(), getCornerRadius().toFloat(), logoPaint
        )
    }

    /**
     * Filter ranges are drawn purple and any other range blue.
     */
    fun drawLogo(canvas: Canvas?) {
        if (logoTimeRange == null) {
            return
        }
        val color = when (logoTimeRange) {
            is FilterTimeRange -> {
                context.resources.getColor(ColorRes.colorFilterBgPurple)
            }
            else -> {
                context.resources.getColor(ColorRes.colorSubtitleBgBlue)
            }
        }
        drawRangeBar(logoTimeRange, color, canvas)
    }

    /**
     * Called from field initializers during construction. An override must not depend on fields of
     * a subclass, because they are not set up yet.
     */
    open fun getClipDrawableRes(index: Int): Int {
        return when (index) {
            0 -> {
                ImageIds.clip_edit_adjustvideolength_left
            }
            else -> {
                ImageIds.clip_edit_adjustvideolength_right
            }
        }
    }

    /**
     * Takes every touch from the children, so only this view's onTouchEvent handles taps, drags
     * and pinches.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        return true
    }
}
