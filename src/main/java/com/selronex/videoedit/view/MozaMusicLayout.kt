/*
 * Draws and edits the music row of an audio timeline. It paints a background bar as wide as the
 * total video duration, starting half a screen in, and draws trim handles and edge lines around
 * the selected clip. Touch-down either picks a hit zone on the selected clip's handles (1 left, 2
 * right, 0 none) or picks a child by position. Later moves go to trimClip, to moveTrack once an
 * 800 ms long press has fired, or else to the scroll listener. Child indices run one ahead of item
 * indices: indexAt skips child 0, selectTrack adds 1, and trimClip and moveTrack subtract 1.
 */
package com.selronex.videoedit.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.os.Handler
import android.os.Vibrator
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewConfiguration
import android.widget.TextView

import com.selronex.daolib.operating.AudioTrack
import com.selronex.videoedit.OperatingQueue
import com.selronex.videoedit.genie.view.GenieAudioTimeTrackLayout
import com.selronex.videoedit.module.AudioType
import com.selronex.videoedit.view.trackWidget.audio.AudioWaveFormView

import unnamed.ColorRes
import unnamed.DensityUtils
import unnamed.DrawableIds
import unnamed.ImageIds
import unnamed.ScreenUtils
import unnamed.ScrollChangeListener
import unnamed.StringIds

import kotlin.math.abs

class MozaMusicLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) :
    GenieAudioTimeTrackLayout(context, attrs, defStyleAttr)  {
    /**
     * Left x of the background bar, so the duration-wide bar starts half a screen from the content
     * origin.
     */
    private val halfWidth = ScreenUtils.screenWidth(context) / 2

    /**
     * Receives the new scroll position when a drag is neither a trim nor a long-press move.
     */
    private var scrollChangeListener: ScrollChangeListener? = null
    fun getScrollChangeListener(): ScrollChangeListener? = scrollChangeListener
    fun setScrollChangeListener(scrollChangeListener:  ScrollChangeListener?){
        this.scrollChangeListener = scrollChangeListener
    }
    /**
     * Distance a finger must travel before a move counts as a drag.
     */
    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    /**
     * X of the last handled event; each drag move measures dx from it and then overwrites it.
     */
    private var lastTouchX = 0f
    /**
     * Set on the first move past touchSlop and cleared on release; a release without it counts as
     * a tap.
     */
    private var dragging = false


    /**
     * Drawn just left of the selected child; its width also sizes both handle hit regions in
     * updateHitZone.
     */
    private val leftClipBitmap: Bitmap = Bitmap.createScaledBitmap(
        BitmapFactory.decodeResource(resources, ImageIds.clip_edit_adjustvideolength_left),
        DensityUtils.dpToPx(context, 10f), // 宽度为10dp
        DensityUtils.dpToPx(context, 30f), // 高度为30dp
        false
    )

    private val rightClipBitmap: Bitmap = Bitmap.createScaledBitmap(
        BitmapFactory.decodeResource(resources, ImageIds.clip_edit_adjustvideolength_right),
        DensityUtils.dpToPx(context, 10f), // 保持宽度与左侧一致
        DensityUtils.dpToPx(context, 30f), // 保持高度与左侧一致
        false
    )


    /**
     * Child index of the selected clip, or -1 when nothing is selected.
     */
    private var selectedIndex: Int = -1
    private var selected = false
    /**
     * Set by run after the long-press delay; while set, drag moves shift the clip instead of
     * scrolling.
     */
    private var longPressed = false
    /**
     * 0 means no handle, 1 the left trim handle, 2 the right trim handle.
     */
    private var hitZone = 0

    val paint = Paint().apply {
        isAntiAlias = true
        color = Color.WHITE
    }
    val bgPaint = Paint().apply {
        isAntiAlias = true
        color = resources.getColor(ColorRes.colorM12BottomBg)
    }
    /**
     * Paints the background bar first, lets super draw the children over it, and then draws the
     * handles and lines on top of them.
     */
    override fun dispatchDraw(canvas: Canvas?) {
        val width = durationToPixels(OperatingQueue.shared.take().totalVideoDuration)
        val radius = DensityUtils.dpToPx(context,2f).toFloat() // 将2dp转换为像素值
        canvas?.run {
            drawRoundRect(
                halfWidth.toFloat(),
                0f,
                halfWidth + width.toFloat(),
                height.toFloat(),
                radius,
                radius,
                bgPaint
            )
        }
        super.dispatchDraw(canvas)
        if (selected&& selectedIndex != -1) {
            val child = getChildAt(selectedIndex)
            // A missing child or a text label cannot be trimmed, so the index is cleared and
            // listeners are told nothing is selected.
            if (child == null || child is TextView){
                selectedIndex  = -1
                selectChangeListener(false)
                return
            }
            val left = child.left.toFloat()
            val top = child.top.toFloat()
            val right = child.right.toFloat()
            val bottom = child.bottom.toFloat()

            canvas?.let {
                // The handle's right edge meets the child's drawn left edge, which includes its
                // translationX.
                it.drawBitmap(
                    leftClipBitmap,
                    left - leftClipBitmap.width + child.translationX,
                    top,
                    paint
                )
            }

            canvas?.let {
                it.drawBitmap(
                    rightClipBitmap,
                    right + child.translationX,
                    top,
                    paint
                )
            }
            canvas?.let {
                it.drawLine(left, top, right, top, paint)
            }
            canvas?.let {
                it.drawLine(left, bottom, right, bottom, paint)
            }




        } else {
            // Runs on every draw without a selection, so the listener hears false repeatedly.
            selectChangeListener(false)

        }
    }

    /**
     * Called with the new selection state; it does nothing until assigned.
     */
    var selectChangeListener: (Boolean) -> Unit = { _ -> }

    /**
     * The ordinal selects which items getItemsByType returns for this row.
     */
    override fun getShowType(): Int = AudioType.MUSIC.ordinal
    override fun addOriginalSoundLabel() {
        val tv = TextView(context)
        tv.text = context.getString(StringIds.music)
        tv.textSize = 12f
        tv.setTextColor(context.resources.getColor(ColorRes.colorGenieGray))
        addView(tv)

    }
    override fun getBgDrawable(): Int {
        return DrawableIds.genie_music_bg_stroke
    }
    /**
     * Null when nothing is selected or the selected child is not an AudioWaveFormView.
     */
    val selectedIndexAudioTrack: AudioTrack.AudioTrackItem? get() {
        if (selectedIndex == -1 ) return null
        val child = getChildAt(selectedIndex)
        return (child as? AudioWaveFormView)?.audioTrackItem
    }
    /**
     * Example: a child with left 200, right 500, no translation and a 30 px handle gives zone 1
     * for x 160..210 and zone 2 for x 490..540. Zone 1 is tested first, so it wins where the two
     * ranges overlap on a narrow clip.
     */
    fun updateHitZone(touchX: Float) {
        if (selectedIndex  == -1){
            hitZone = 0
            return
        }
        val adjustedX = touchX + scrollX // 将触摸坐标映射到内容坐标系
        val child = getChildAt(selectedIndex)
        val rightBorder = child.right
        val leftBorder = child.left
        val leftHitRegion = leftBorder - leftClipBitmap.width + child.translationX
        // A 10 px margin that widens both zones inward over the clip and outward past the handles.
        val progress = 10
        val leftProgressRegion = leftBorder + child.translationX + progress
        val rightProgressRegion = rightBorder + child.translationX - progress
        val rightHitRegion = rightBorder + leftClipBitmap.width + child.translationX + progress
        hitZone = when {
            adjustedX >= leftHitRegion - progress && adjustedX <= leftProgressRegion -> 1
            adjustedX >= rightProgressRegion && adjustedX <= rightHitRegion  -> 2
            else -> 0
        }

    }
    /**
     * Trims the selected item by dx pixels. Zone 1 changes startClipTime and moves the timeline
     * start. Any other zone changes endClipTime and recomputes the timeline end. Each change is
     * clamped against its neighbours and the item's own duration, and the waveform is then resized
     * to the visible length.
     */
    fun trimClip(dx: Float) {
        val items = audioTrack?.getItemsByType(getShowType())
        // Returns when selectedIndex is below 1; child i maps to item i - 1.
        val currentTrackItem = if (selectedIndex <1) return else items?.get(selectedIndex -1 )
        // A sorted copy, used only to find the neighbours before and after the item on the
        // timeline.
        val orderTracks =  items!!.sortedWith(StartTimeComparator())
        when (hitZone) {
            1 -> { // 左侧裁剪
                if (currentTrackItem == null) return
                val timeDelta = pixelsToUs(dx)
                val previousTrackIndex = orderTracks.indexOf(currentTrackItem)
                // Rejects the whole step if the new start would fall before the previous item's
                // end, so that clips do not overlap.
                if (previousTrackIndex>0){
                    val previousTrackItem = orderTracks[previousTrackIndex -1 ]
                    if (previousTrackItem.timeLineRange.endTime > currentTrackItem.timeLineRange.startTime + timeDelta){
                        return
                    }
                }
                val newStartClip = currentTrackItem.selfRange.startClipTime + timeDelta
                // The start clip may grow only until it meets the end clip, leaving a visible
                // length of zero.
                val maxStartClip = currentTrackItem.duration - currentTrackItem.selfRange.endClipTime
                // Pixel change actually applied after clamping. Example: startClipTime 1 s and a
                // drag worth -3 s gives -2 s, which clamps to 0 s, so the start moves by only -1
                // s.
                val adjustedDx = when{
                    newStartClip < 0 -> {
                        val modValue  = -durationToPixels(currentTrackItem.selfRange.startClipTime)
                        currentTrackItem.selfRange.startClipTime = 0L
                        modValue
                    }
                    newStartClip > maxStartClip -> {
                        val modValue = durationToPixels(maxStartClip - currentTrackItem.selfRange.startClipTime)
                        currentTrackItem.selfRange.startClipTime = maxStartClip
                        modValue
                    }
                    else -> {
                        currentTrackItem.selfRange.startClipTime = newStartClip
                        dx
                    }
                }

                val view = getChildAt(selectedIndex) as AudioWaveFormView
                // The start shifts by the same amount that was trimmed and endTime is left alone,
                // so only the left edge moves.
                currentTrackItem.timeLineRange.startTime += pixelsToUs(adjustedDx)
                view.setWidth(
                    durationToPixels(
                    currentTrackItem.duration
                            - currentTrackItem.selfRange.startClipTime
                            - currentTrackItem.selfRange.endClipTime
                    ).toInt(), false)

            }
            else -> { // 右侧裁剪
                if (currentTrackItem == null) return
                val currentIndex = orderTracks.indexOf(currentTrackItem)
                // The right edge may reach the next item's start, or the total video duration for
                // the last item.
                val basicEndTime = if (currentIndex == orderTracks.size - 1){
                    OperatingQueue.shared.take().totalVideoDuration
                }else {
                    orderTracks[currentIndex + 1].timeLineRange.startTime
                }
                val timeDelta = pixelsToUs(dx)
                // Dragging right (dx > 0) lowers endClipTime, which lengthens the visible part.
                val newEndClip = currentTrackItem.selfRange.endClipTime - timeDelta

                val originDuration = basicEndTime - currentTrackItem.timeLineRange.startTime
                // Example: duration 10 s, room 6 s, startClipTime 1 s gives minEndClip 3 s and a
                // visible length of 10 - 1 - 3 = 6 s, which ends exactly at the limit. When the
                // remainder fits in the room, the minimum is 0.
                val minEndClip = if (currentTrackItem.duration - originDuration > 0) currentTrackItem.duration - originDuration - currentTrackItem.selfRange.startClipTime else 0L
                val maxEndClip = minEndClip + originDuration
                val adjustedDx = when{
                    newEndClip < minEndClip -> {
                        val modValue =  -durationToPixels(currentTrackItem.selfRange.endClipTime - minEndClip)
                        currentTrackItem.selfRange.endClipTime = minEndClip
                        modValue
                    }
                    newEndClip > maxEndClip -> {
                        val modValue = durationToPixels(
                            currentTrackItem.duration
                                    - currentTrackItem.selfRange.startClipTime
                                    - currentTrackItem.selfRange.endClipTime
                        )
                        // Clamps to a visible length of zero.
                        currentTrackItem.selfRange.endClipTime = currentTrackItem.duration - currentTrackItem.selfRange.startClipTime
                        modValue
                    }
                    else -> {
                        currentTrackItem.selfRange.endClipTime = newEndClip
                        dx
                    }
                }
                val view = getChildAt(selectedIndex) as AudioWaveFormView
                // The end is rebuilt from the unchanged start plus the new visible length.
                currentTrackItem.timeLineRange.endTime = currentTrackItem.timeLineRange.startTime + currentTrackItem.duration - currentTrackItem.selfRange.startClipTime - currentTrackItem.selfRange.endClipTime
                view.setWidth(
                    durationToPixels(
                        currentTrackItem.duration
                                - currentTrackItem.selfRange.startClipTime
                                - currentTrackItem.selfRange.endClipTime
                    ).toInt(), false)
            }
        }


    }

    /**
     * Returns the first child from index 1 whose translated span contains x in content
     * coordinates, or -1. The bounds are inclusive, so a shared edge resolves to the lower index.
     */
    fun indexAt(x: Float): Int {
        // 转换坐标（考虑滚动偏移）
            val adjustedX = x + scrollX

            val count = getChildCount()
            for (index in 1 until count) {
                val child = getChildAt(index)
                val startX = child.left + child.translationX
                val endX = child.right + child.translationX
                if (adjustedX >= startX && adjustedX <=endX){
                    return index
                }
            }
        return -1
    }




    /**
     * Consumes every event and handles only down, move and up.
     */
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        when (event?.action) {
            MotionEvent.ACTION_DOWN -> {
                lastTouchX = event.x
                // Handles can be hit only while a clip is shown as selected.
                if (selected){
                    updateHitZone(lastTouchX)
                } else {
                    hitZone = 0
                }
                // Off the handles, the touch picks a new child and a miss clears selection. The
                // long-press timer starts only when something is already selected.
                if (hitZone == 0){
                    selectedIndex = indexAt(lastTouchX)
                    val newIndex = selectedIndex
                    if (newIndex == -1) selected = false
                    if (selected && newIndex != -1){
                        handle.postDelayed(run , 800)
                    }


                }
            }
            MotionEvent.ACTION_MOVE -> {
                val currentX = event.x
                var dx = currentX - lastTouchX
                // Returns before lastTouchX is updated, so small moves add up until they pass the
                // slop.
                if (!dragging && abs(dx) < touchSlop) return true
                if (!dragging) {
                    dragging = true
                    // Zeroes the first drag step so the slop distance is not applied as a jump.
                    dx = 0f
                }
                if (dragging&& hitZone != 0){
                    trimClip(dx)
                }else if (longPressed){
                    moveTrack(dx)
                }else {
                    // A drag to the right (positive dx) lowers the reported scroll position.
                    scrollChangeListener?.onScrollChanged(scrollX - dx.toInt())
                }
                lastTouchX = currentX
            }
            MotionEvent.ACTION_UP -> {
                // A release within 800 ms cancels the pending long press.
                handle.removeCallbacks(run)
                // A tap toggles selection: on an unselected clip it selects the index picked at
                // touch-down, and on a selected one it clears it.
                if (!dragging) {
                    if (selectedIndex != -1) toggleSelection()
                }else{
                    // The waveform is refreshed once, after the trim drag ends.
                    if (hitZone != 0 && getChildAt(selectedIndex) != null){
                        val view = getChildAt(selectedIndex) as AudioWaveFormView
                        view.refreshView()
                    }
                }
                longPressed = false
                dragging = false
            }
        }
        return true
    }
    /**
     * Selects the last child only when nothing is selected yet.
     */
    fun selectLastTrack(){
        if (selectedIndex == -1){
            selectedIndex  = childCount -1
            selected = true
            invalidate()
            selectChangeListener(selected)
        }
    }
    fun selectTrack(item: AudioTrack.AudioTrackItem){
        val tracks = audioTrack?.getItemsByType(getShowType())
        val index = tracks?.indexOf(item)
        // An item that is not found leaves the index at -1 and changes nothing else.
        selectedIndex = index!!
        if (selectedIndex != -1) {
            selectedIndex += 1
            selected = true
            invalidate()
            selectChangeListener(selected)
        }
    }
    fun toggleSelection() {
        selected = !selected
        if (!selected) selectedIndex = -1
        invalidate()
        selectChangeListener(selected)
    }

    /**
     * The no-argument Handler posts to the looper of the thread that creates this view.
     */
    val handle = Handler()
    /**
     * Long-press action: a 100 ms vibration, after which drag moves go to moveTrack.
     */
    val run = Runnable {
        val vibrator = context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
        vibrator.vibrate(100)
        longPressed = true
    }

    companion object

    /**
     * Shifts the selected item along the timeline by dx. The new start is kept between the
     * previous item's end and the latest start at which the item still ends at the next item's
     * start or at the total duration. Example: previous ends at 2 s, next starts at 10 s, and the
     * item is 3..7 s. A drag of -3 s clamps to 2..6 s, and a drag of +5 s clamps to 6..10 s.
     */
    fun moveTrack(dx: Float) {
        val items = audioTrack?.getItemsByType(getShowType())
        val currentTrackItem =  items?.get(selectedIndex -1 )
        val orderTracks =  items!!.sortedWith(StartTimeOrderComparator())

        if (currentTrackItem == null) return
        var timeDelta = pixelsToUs(dx)
        var basicIndex = orderTracks.indexOf(currentTrackItem)

        val newStartTime = currentTrackItem.timeLineRange.startTime + timeDelta
        val totalDuration = OperatingQueue.shared.take().totalVideoDuration
        val leftBasicTime = if (basicIndex > 0) {
            orderTracks[basicIndex - 1].timeLineRange.endTime
        } else {
            0L
        }

        val rightBasicTime = if (basicIndex == orderTracks.size-1){
            totalDuration - (currentTrackItem.timeLineRange.endTime - currentTrackItem.timeLineRange.startTime)
        }else {
            orderTracks[basicIndex + 1].timeLineRange.startTime - (currentTrackItem.timeLineRange.endTime - currentTrackItem.timeLineRange.startTime)
        }

        timeDelta = when{
            newStartTime < leftBasicTime -> {
                 leftBasicTime - currentTrackItem.timeLineRange.startTime
            }
            newStartTime > rightBasicTime -> {
                 rightBasicTime - currentTrackItem.timeLineRange.startTime
            }
            else -> {
                 timeDelta
            }
        }

        // Both ends move by the same delta, so the length and clip times stay unchanged.
        currentTrackItem.timeLineRange.startTime += timeDelta
        currentTrackItem.timeLineRange.endTime += timeDelta

        val view = getChildAt(selectedIndex) as AudioWaveFormView
        view.requestLayout()

    }



}
