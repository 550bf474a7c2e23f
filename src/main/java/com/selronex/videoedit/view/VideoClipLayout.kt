/*
 * Shows a trim bar for one video track item: a horizontal strip of thumbnails between a left and a
 * right drag handle, with the kept duration as a label centered between them. setData maps the
 * item's start, transition and end clip times from microseconds to pixel offsets across
 * trackWidth. Touch handling works in two steps. onInterceptTouchEvent claims a gesture that
 * starts near a handle. handleDrag then moves that handle within limits, and applyDragOffset turns
 * the pixel change back into clip time and reports it through the seekTo and startClipChange
 * callbacks. startClipOffset and endClipOffset hold the current handle offsets in pixels, and
 * dispatchDraw reads them to draw the frame lines.
 */
package com.selronex.videoedit.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.selronex.daolib.operating.Thumb
import com.selronex.daolib.operating.VideoTrack
import com.selronex.videoedit.R
import com.selronex.videoedit.adapter.VideoThumbnailsAdapter
import unnamed.DensityUtils
import unnamed.Logger2
import unnamed.ScreenUtils
import unnamed.StringUtils
import unnamed.ThumbSampler
import kotlin.math.ceil

@Suppress("MemberVisibilityCanBePrivate")
class VideoClipLayout @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    def: Int = 0,
) : ConstraintLayout(context, attributeSet, def) {
    /**
     * Ten percent of the screen width on each side; for a 1080 px screen this gives 108 px, so
     * rightEdge starts at 972 and trackWidth at 864.
     */
    private val sidePadding = (ScreenUtils.screenWidth(context) * 0.1).toInt()
    private var rightEdge = ScreenUtils.screenWidth(context) - sidePadding
    private var trackWidth = rightEdge - sidePadding
    private val thumbWidth = DensityUtils.dpToPx(context, 66f)
    private var thumbCount = 0
    private var handleWidth = 0
    private var totalDuration = 0L
    private var handleTouched = false
    private var startClipOffset = 0f
    private var endClipOffset = 0f
    private var draggingStart = false
    private var lastTouchX = 0f

    private val linePaint = Paint().apply {
        color = Color.WHITE
        strokeWidth = DensityUtils.dpToPx(context, 2f).toFloat()
    }

    private val constraintSet = ConstraintSet()

    private val thumbs = ArrayList<Thumb>()


    init {
        inflateLayout()
    }


    /**
     * Must be set through setData before resetClip, trimClipTo or any drag, since all of them read
     * or write its selfRange.
     */
    private lateinit var trackItem: VideoTrack.VideoTrackItem

    /**
     * Pixel positions come from time as time * trackWidth / totalDuration; with trackWidth 864 and
     * totalDuration 10,000,000, a 2,000,000 start clip moves the left handle 172.8 px.
     */
    fun setData(data: VideoTrack.VideoTrackItem) {

        trackItem = data

        totalDuration = data.duration
        showDuration(
            totalDuration - data.selfRange.startClipTime - data.selfRange.transitionClipTime -
                    data.selfRange.endClipTime
        )


        // With more than four source thumbs, enough thumbs are sampled to fill the track, for
        // example ceil(864 / 198) = 5 when a thumb is 198 px wide.
        if (data.maxThumbList.size > 4) {
            val currentThumbs = arrayListOf<Thumb>()

            thumbCount = ceil(trackWidth * 1.0 / thumbWidth).toInt()
            ThumbSampler.sample(thumbCount, currentThumbs, data.maxThumbList)

            findViewById<RecyclerView>(R.id.recycle_view_video_intercept)
                .adapter.let {
                    (it as VideoThumbnailsAdapter).setThumbs(currentThumbs)
                }
        } else {
            findViewById<RecyclerView>(R.id.recycle_view_video_intercept).adapter.let {
                (it as VideoThumbnailsAdapter).setThumbs(data.maxThumbList)
            }

            // With four or fewer thumbs, the track shrinks to fit them: rightEdge works out to
            // sidePadding + n * thumbWidth, so trackWidth becomes exactly n * thumbWidth.
            val rightPadding =
                ScreenUtils.screenWidth(context) - sidePadding - handleWidth - data.maxThumbList.size * thumbWidth
            rightEdge = ScreenUtils.screenWidth(context) - rightPadding - handleWidth
            trackWidth = rightEdge - sidePadding

            constraintSet.setMargin(R.id.img_clip_right, ConstraintSet.END, rightPadding)
            constraintSet.applyTo(this)
        }

        with(findViewById<ImageView>(R.id.img_clip_left)) {
            // The offset is added to the current translation, so it lands at the right spot only
            // when the handle starts at zero, as it does after resetOffsets.
            translationX =
                this.translationX + (data.selfRange.startClipTime +
                        data.selfRange.transitionClipTime) * (trackWidth * 1.0f / totalDuration)
            startClipOffset = translationX
        }

        with(findViewById<ImageView>(R.id.img_clip_right)) {
            translationX = this.translationX -
                    data.selfRange.endClipTime * (trackWidth * 1.0f / totalDuration)
            // endClipOffset is kept positive while the right handle's translation is negative,
            // because it moves left.
            endClipOffset = -this.translationX
        }

        with(findViewById<TextView>(R.id.tv_clip_num)) {
            // Centers the label halfway between the two handle translations; handleDrag keeps it
            // centered by moving it dx / 2.
            translationX =
                (this@VideoClipLayout.findViewById<ImageView>(R.id.img_clip_right).translationX -
                        this@VideoClipLayout.findViewById<ImageView>(R.id.img_clip_left).translationX) / 2 +
                        this@VideoClipLayout.findViewById<ImageView>(R.id.img_clip_left).translationX
        }
    }

    /**
     * Clears both clip times, so the label shows the whole duration minus only the transition
     * part.
     */
    fun resetClip() {
        resetOffsets()
        showDuration(totalDuration - trackItem.selfRange.transitionClipTime)
        findViewById<TextView>(R.id.tv_clip_num).translationX = 0f
    }

    private fun resetOffsets() {
        trackItem.selfRange.startClipTime = 0L
        trackItem.selfRange.endClipTime = 0L
        findViewById<ImageView>(R.id.img_clip_left).translationX = 0f
        findViewById<ImageView>(R.id.img_clip_right).translationX = 0f
        startClipOffset = 0f
        endClipOffset = 0f
    }

    private fun layoutHandles() {
        // Measuring with unspecified specs gives the handle's natural width, so the handles can be
        // set back by their own width and sit just outside the track.
        findViewById<ImageView>(R.id.img_clip_left).measure(0, 0)
        handleWidth = findViewById<ImageView>(R.id.img_clip_left).measuredWidth
        constraintSet.setMargin(R.id.img_clip_left, ConstraintSet.START, sidePadding - handleWidth)
        constraintSet.setMargin(R.id.img_clip_right, ConstraintSet.END, sidePadding - handleWidth)
        constraintSet.applyTo(this)
    }

    private fun setupThumbnails() {
        findViewById<RecyclerView>(R.id.recycle_view_video_intercept).apply {
            // The adapter is created on the empty thumbs list and is later given its real list by
            // setData.
            adapter = VideoThumbnailsAdapter(thumbs)
            setPadding(sidePadding + handleWidth, 0, sidePadding + handleWidth, 0)
            this.clipToPadding = true
            this.layoutManager =
                LinearLayoutManager(this@VideoClipLayout.context, LinearLayoutManager.HORIZONTAL, false)
        }
    }

    /**
     * Order matters: the constraint set is cloned from the inflated children before the handle
     * margins are changed on it.
     */
    private fun inflateLayout() {
        LayoutInflater.from(context).inflate(R.layout.video_clip, this, true)
        constraintSet.clone(this)
        setupThumbnails()
        layoutHandles()
    }

    /**
     * Resets the clip offsets, then trims the end (or shifts the start) of selfRange
     * according to the expected duration
     */
    fun trimClipTo(expectedDuration: Long): Boolean {
        if (expectedDuration > totalDuration) {
            Toast.makeText(context, "Invalid time", Toast.LENGTH_SHORT).show()
            return false
        } else {
            // After the reset, currentDuration is totalDuration minus the transition; for
            // 10,000,000 total, 1,000,000 transition and an expected 6,000,000, diff is 3,000,000,
            // and that becomes endClipTime.
            resetOffsets()

            val currentDuration =
                totalDuration - trackItem.selfRange.startClipTime -
                        trackItem.selfRange.transitionClipTime -
                        trackItem.selfRange.endClipTime
            val diff = currentDuration - expectedDuration

            if (currentDuration >= expectedDuration) {
                trackItem.selfRange.endClipTime += diff
            } else {
                trackItem.selfRange.startClipTime += diff
            }

            // Rebuilds the thumbs, handle positions and label from the new clip times.
            setData(trackItem)

            return true
        }
    }

    private fun showDuration(duration: Long) {
        // Durations are in microseconds, so dividing by 1,000,000 gives seconds for the label.
        val clipDuration = "${StringUtils.format(duration * 1.0f / 1000000, 1)}s"
        findViewById<TextView>(R.id.tv_clip_num).text = clipDuration
    }

    /**
     * A touch within 50 px of either handle's moved bounds marks a drag, and the left handle is
     * checked first. This never clears handleTouched; only ACTION_UP or ACTION_CANCEL in
     * handleDrag does.
     */
    private fun checkEdgeTouch(x: Float) {
        if (
            findViewById<ImageView>(R.id.img_clip_left).left + findViewById<ImageView>(R.id.img_clip_left).translationX - 50 < x &&
            findViewById<ImageView>(R.id.img_clip_left).right + findViewById<ImageView>(R.id.img_clip_left).translationX + 50 > x
        ) {
            handleTouched = true
            draggingStart = true
            return
        }

        if (
            findViewById<ImageView>(R.id.img_clip_right).left + findViewById<ImageView>(R.id.img_clip_right).translationX - 50 < x &&
            findViewById<ImageView>(R.id.img_clip_right).right + findViewById<ImageView>(R.id.img_clip_right).translationX + 50 > x
        ) {
            handleTouched = true
            draggingStart = false
        }
    }

    var transitionYListener: (isDown: Boolean) -> Unit = {}
    /**
     * Given the new start time when the left handle moves, and duration minus endClipTime when the
     * right handle moves.
     */
    var seekTo: (time: Long) -> Unit = {}
    var startClipChange: (time: Long) -> Unit = {}


    /**
     * Turns pixels into microseconds: with 10,000,000 total over 864 px, a move of 8.64 px changes
     * the clip by 100,000. The right handle's sign is flipped, because moving it left (negative
     * dx) grows endClipTime.
     */
    private fun applyDragOffset(dx: Float) {
        if (draggingStart) {
            trackItem.selfRange.startClipTime +=
                (dx * totalDuration / trackWidth.toFloat()).toLong()
            seekTo(trackItem.selfRange.startClipTime)
            startClipChange(trackItem.selfRange.startClipTime)
        } else {
            trackItem.selfRange.endClipTime +=
                (-dx * totalDuration / trackWidth.toFloat()).toLong()
            seekTo.invoke(trackItem.duration - trackItem.selfRange.endClipTime)
        }

        Logger2.e(
            "test",
            (trackItem.duration - trackItem.selfRange.startClipTime - trackItem.selfRange.transitionClipTime -
                    trackItem.selfRange.endClipTime).toString()
        )

        showDuration(
            trackItem.duration - trackItem.selfRange.startClipTime -
                    trackItem.selfRange.transitionClipTime - trackItem.selfRange.endClipTime
        )
    }


    private fun handleDrag(event: MotionEvent?): Boolean {
        when (event?.action) {
            MotionEvent.ACTION_MOVE -> {
                val x = event.x
                // dx is measured from the previous MOVE event, not from the gesture's start,
                // because lastTouchX is updated at the end of each move.
                var dx = x - lastTouchX
                if (draggingStart) {
                    var preStart = startClipOffset + dx
                    val totalOffset = trackWidth - preStart - endClipOffset
                    val playTime = totalOffset / trackWidth * totalDuration
                    // the remaining clip must stay at least 0.5 s long
                    if (playTime.toLong() < 500000) {
                        preStart = startClipOffset
                        dx = 0f
                    }
                    // If the handles would cross, dx is cut so the start offset stops where the
                    // end offset begins. If it would go past the left edge, the handle is pulled
                    // back to zero.
                    if (preStart + endClipOffset > trackWidth) {
                        dx -= (preStart + endClipOffset) - trackWidth
                        startClipOffset = trackWidth - endClipOffset
                    } else if (preStart < 0) {
                        dx = -startClipOffset
                        startClipOffset = 0f
                    } else {
                        startClipOffset = preStart
                    }
                    Logger2.e(
                        "test",
                        "startClipOffset = $startClipOffset , endClipOffset = $endClipOffset , $dx , prestart = $preStart"
                    )

                    with(findViewById<ImageView>(R.id.img_clip_left)) {
                        translationX += dx
                    }
                } else {
                    // Dragging left (negative dx) raises endClipOffset, because the right offset
                    // is measured inward from rightEdge.
                    var preEnd = endClipOffset - dx
                    val totalOffset = trackWidth - startClipOffset - preEnd
                    val playTime = totalOffset / trackWidth * totalDuration
                    // the remaining clip must stay at least 0.5 s long
                    if (playTime.toLong() < 500000) {
                        preEnd = endClipOffset
                        dx = 0f
                    }
                    // These clamps mirror the left-handle case: the right handle stops where the
                    // start offset ends, and it cannot move right of its rest position.
                    if (preEnd + startClipOffset > trackWidth) {
                        dx += (preEnd + startClipOffset) - trackWidth
                        endClipOffset = trackWidth - startClipOffset
                    } else if (preEnd < 0) {
                        dx = endClipOffset
                        endClipOffset = 0f
                    } else {
                        endClipOffset = preEnd
                    }
                    Logger2.e(
                        "test",
                        "startClipOffset = $startClipOffset , endClipOffset = $endClipOffset , $dx , preend = $preEnd"
                    )

                    findViewById<ImageView>(R.id.img_clip_right).translationX += dx
                }
                Logger2.e(
                    "test",
                    "startClipOffset = $startClipOffset , endClipOffset = $endClipOffset , $dx"
                )
                // Uses the clamped dx, so clip times change by only as much as the handle really
                // moved.
                applyDragOffset(dx)

                with(findViewById<TextView>(R.id.tv_clip_num)) {
                    translationX += dx / 2
                }

                // Triggers a redraw so dispatchDraw draws the frame lines at the new offsets.
                postInvalidate()
                lastTouchX = x
            }

            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                handleTouched = false
            }
        }

        return true
    }

    /**
     * The children draw first, then the white lines along the top and bottom edges span only the
     * kept range, from sidePadding + startClipOffset to rightEdge - endClipOffset.
     */
    override fun dispatchDraw(canvas: Canvas?) {
        super.dispatchDraw(canvas)
        canvas?.drawLine(
            sidePadding + startClipOffset,
            0f,
            rightEdge - endClipOffset,
            0f,
            linePaint
        )
        canvas?.drawLine(
            sidePadding + startClipOffset,
            this.height.toFloat(),
            rightEdge - endClipOffset,
            this.height.toFloat(),
            linePaint
        )
    }

    /**
     * Expects a non-null event. A gesture near a handle is taken from the thumbnail list and sent
     * to onTouchEvent, with its starting x saved for the first dx.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {

        checkEdgeTouch(ev!!.x)

        if (handleTouched) {
            lastTouchX = ev.x
            return handleTouched
        }

        // Any other MOVE is also intercepted, but onTouchEvent passes it to the default handling
        // unless a handle is held.
        return if (ev.action == MotionEvent.ACTION_MOVE) true else super.onInterceptTouchEvent(ev)
    }

    override fun onTouchEvent(event: MotionEvent?) =
        if (handleTouched) handleDrag(event) else super.onTouchEvent(event)
}
