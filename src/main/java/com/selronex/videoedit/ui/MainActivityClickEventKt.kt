/*
 * MainActivity extension handlers for the editor's buttons and bottom sheets, each working on the
 * movie read from OperatingQueue.getInstance().take(). Structural edits (copy, delete, speed,
 * trim) clone that movie, change the clone, enqueue it and push it to the views with updateMovie
 * or bindMovieTracks. Filter, subtitle, mute and audio-type changes write into the taken movie in
 * place. Most sheet openers return early while another sheet is showing, set the slide-in
 * animation from the bottom function bar's bottom edge up by the sheet height, wire callbacks, and
 * add the sheet as the last child of main_container. Later code treats that last child as the
 * sheet currently on top.
 */
package com.selronex.videoedit.ui

import android.Manifest
import android.app.AlertDialog
import android.content.Intent
import android.view.ViewGroup
import android.widget.Toast

import androidx.constraintlayout.widget.ConstraintLayout

import com.selronex.daolib.operating.AudioTrack
import com.selronex.daolib.operating.timeRange.FilterTimeRange
import com.selronex.daolib.operating.timeRange.SubtitleTimeRange
import com.selronex.daolib.operating.timeRange.TimeRange
import com.selronex.videoedit.OperatingQueue
import com.selronex.videoedit.module.AudioType
import com.selronex.videoedit.module.SubtitleType
import com.selronex.videoedit.view.BottomVideoFunctionLayout
import com.selronex.videoedit.view.bottomsheet.AudioRecorderBottomSheetLayout
import com.selronex.videoedit.view.bottomsheet.BaseBottomSheetLayout
import com.selronex.videoedit.view.bottomsheet.SpecialEffectEditBottomSheetLayout
import com.selronex.videoedit.view.bottomsheet.TransitionSelectBottomSheetLayout
import com.selronex.videoedit.view.trackWidget.VideoAudioTrackLayout

import java.lang.ref.WeakReference

import org.greenrobot.eventbus.EventBus

import unnamed.DensityUtils
import unnamed.EventMessage
import unnamed.R

fun MainActivity.audioTrackClick() {
    pausePlayback()
}

/**
 * Request code 1 starts the media picker. The same code is also put in the intent extra by
 * openActivityForResult.
 */
fun MainActivity.addMediaIntoHeadClick() {
    openActivityForResult(requestCode = 1, activity = MediaListActivity::class.java)
}

fun MainActivity.audioRecordClick() {
    // Playback is paused before either branch, so it stays paused even when only the permission
    // request is shown.
    pausePlayback()
    // Both recording and storage permission are needed. Request code 3 identifies this request
    // when the result comes back.
    if (hasPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
        // Type 0 with no item opens the recorder for a new recording. audioEditClick instead
        // passes type 1 and the item to edit.
        showAudioRecorderBottomSheetLayout(0, null)
    } else {
        requestPermissions(
                resources.getString(R.string.request_record),
                3, Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE)
    }
}

fun MainActivity.musicClick() {
    pausePlayback()
    openActivityForResult(requestCode = 4, activity = MusicSelectActivity::class.java)
}

fun MainActivity.trimClick() {
    val index = trackGroupLayout.videoView?.getCurrentIndex()
    // Only an explicit -1 shows the "select first" toast. A null index, when videoView is absent,
    // falls through to the index!! call.
    if (index != null && index == -1) {
        Toast.makeText(this, getString(R.string.please_select_first), Toast.LENGTH_SHORT).show()
        return
    }
    showVideoInterceptBottomSheetLayout(index!!)
}

fun MainActivity.speedChangeClick() {
    showSpeedSelectBottomSheetLayout()
}

fun MainActivity.clipClick() {
    // The clone is enqueued as the new current movie before the track view is pointed at it.
    val movie = OperatingQueue.getInstance().take().clone()
    OperatingQueue.getInstance().enqueue(movie)
    trackGroupLayout.setMovie(movie)
}

fun MainActivity.copyClick() {
    val currentIndex = trackGroupLayout.videoView?.getCurrentIndex()
    // A missing videoView is treated the same as no selection (-1).
    val index = currentIndex ?: -1
    if (index == -1) {
        Toast.makeText(this, getString(R.string.please_select_first), Toast.LENGTH_SHORT).show()
        return
    }

    val movie = OperatingQueue.getInstance().take().clone()
    val trackList = movie.videoTrack.trackItems
    val audioTrackList = movie.audioTrack.trackList
    // Inserting at index + 1 puts the copy right after its source. For example, with index 2 the
    // copy lands at 3 and later items shift by one. Video and audio get the same insert so the two
    // lists stay paired by position.
    trackList.add(index + 1, trackList[index].clone())
    audioTrackList.add(index + 1, audioTrackList[index].clone())

    // Start and end times of the shifted items depend on their order, so they are recomputed
    // before the movie is enqueued and shown.
    movie.computeTimeRanges()
    OperatingQueue.getInstance().enqueue(movie)
    updateMovie(movie)
}

fun MainActivity.deleteClick() {
    // While playing, the first tap only pauses and updates the play button, and nothing is
    // deleted. A second tap is needed to delete.
    if (playbackController.isPlaying()) {
        playbackController.pause()
        onPlayStateChanged(playbackController.isPlaying())
        return
    }

    val trackList = OperatingQueue.getInstance().take().videoTrack.trackItems
    val size = trackList.size

    // The last remaining clip cannot be removed, so a dialog is shown instead.
    if (size <= 1) {
        val dialog = AlertDialog.Builder(this)
                .setMessage(getString(R.string.only_one_can_not_be_deleted))
                .setPositiveButton(getString(R.string.confirm), DismissDialogClickListener)
        dialog.show()
        return
    }

    val movie = OperatingQueue.getInstance().take().clone()
    val currentIndex = trackGroupLayout.videoView?.getCurrentIndex()
    // No selection (-1) or a missing videoView leaves index null, and the apply block below is
    // skipped.
    val index = if (currentIndex == -1) null else currentIndex
    index?.apply {
        // The clone is enqueued first and then edited. The same object is what the queue now
        // holds, so the removals below show up in it.
        OperatingQueue.getInstance().enqueue(movie)
        movie.videoTrack.trackItems.removeAt(this)
        movie.audioTrack.removeMainItem(this)
        movie.computeTimeRanges()
        updateMovie(movie)
        // Removing the first clip changes what the preview starts with, so only that case
        // refreshes the preview state.
        if (this == 0) {
            refreshPreviewState()
        }
    }
}

fun <T> MainActivity.openActivityForResult(requestCode: Int, activity: Class<T>) {
    val intent = Intent(this, activity)
    // The request code is both stored under the "request" extra and used as the result request
    // code.
    intent.putExtra("request", requestCode)
    startActivityForResult(intent, requestCode)
}

fun MainActivity.showSubtitleDetails() {
}

fun MainActivity.colorFilterClick(filterTimeRange: FilterTimeRange) {
    // A missing videoView falls back to clip 0 here, unlike copyClick, which treats it as no
    // selection.
    val currentIndex = trackGroupLayout.videoView?.getCurrentIndex() ?: 0
    if (currentIndex == -1) {
        Toast.makeText(this, getString(R.string.please_select_first), Toast.LENGTH_SHORT).show()
        return
    }
    val movie = OperatingQueue.getInstance().take()
    val videoTrack = movie.videoTrack
    // The color filter spans the whole selected clip on the timeline.
    filterTimeRange.startTime = videoTrack.trackItems[currentIndex].timeLineRange.startTime
    filterTimeRange.endTime = videoTrack.trackItems[currentIndex].timeLineRange.endTime
    val filterTimeRanges = videoTrack.trackItems[currentIndex].filterTimeRanges
    // Slot 0 of the clip's filter list holds its one color filter. Choosing the same filterName
    // again does nothing. A different one first takes the old filter off the preview, then
    // replaces it.
    if (filterTimeRanges[0] != null) {
        val idEffect = (filterTimeRanges[0] as FilterTimeRange).filterName
        val currentId = filterTimeRange.filterName
        if (idEffect == currentId) {
            return
        }
        glPreviewContainer.removeFilter(filterTimeRanges[0] as FilterTimeRange)
    }
    filterTimeRanges[0] = filterTimeRange
    glPreviewContainer.addFilter(filterTimeRange)
}

fun MainActivity.videoTransitionClick(trackIndex: Int) {
    showTransitionSelectBottomSheetLayout(trackIndex)
}

fun MainActivity.audioMuteClick(isMute: Boolean) {
    val movie = OperatingQueue.getInstance().take()
    val trackItems = movie.audioTrack.mainItems
    // Only mainItems are set, to full volume (1) or silence (0). The player's mute flag is set
    // separately below.
    for (i in trackItems) {
        if (isMute) {
            i.volumn = 0f
        } else {
            i.volumn = 1f
        }
    }
    playbackController.setMute(isMute)
}

fun MainActivity.audioItemClick(showAudioType: Int) {
    val movie = OperatingQueue.getInstance().take()
    val audioTrack = movie.audioTrack
    audioTrack.showAudioType = showAudioType
    // The logo type is 0 for the original-audio view and 1 for every other audio type.
    trackGroupLayout.refreshLogoType(if (showAudioType == AudioType.ORIGIN.index) 0 else 1)
    trackGroupLayout.audioView?.updateAudioTrack(audioTrack)
}

fun MainActivity.audioEditClick(audioTrackItem: AudioTrack.AudioTrackItem) {
    showAudioRecorderBottomSheetLayout(1, audioTrackItem)
}

fun MainActivity.showAudioRecorderBottomSheetLayout(type: Int, currentAudioItem: AudioTrack.AudioTrackItem?) {
    // Only one bottom sheet may be open at a time, so a second request is ignored.
    if (isBottomSheetShowing()) {
        return
    }

    val bottomLayoutTopY = (findViewById<ViewGroup>(R.id.bottom_function_layout)).bottom.toFloat()
    val bottomLayoutHeight = findViewById<ViewGroup>(R.id.bottom_function_layout).measuredHeight
    val audioLayoutHeight = findViewById<VideoAudioTrackLayout>(R.id.video_audio_layout).audioView?.measuredHeight
            ?: 0
    // The sheet covers the function bar plus the audio track row plus an 11dp gap. For example, at
    // 3x density, 300 + 120 + 33 = 453 px.
    val totalHeight = bottomLayoutHeight + audioLayoutHeight + DensityUtils.dp2px(this, 11f)
    setTransitionAnimationValues(bottomLayoutTopY, bottomLayoutTopY - totalHeight)

    val audioRecordLayout = AudioRecorderBottomSheetLayout(type, totalHeight, this)
    // The mute state is captured once when the sheet opens, so recording can mute playback and
    // later restore what the user had.
    val isMute = playbackController.isMuted()
    audioRecordLayout.eventSend = { event ->
        when (event) {
            // Event 2 starts the music panel. When editing an existing item, it also posts message
            // 130 with that item's audioType.
            2 -> {
                findViewById<BottomVideoFunctionLayout>(R.id.bottom_function_layout).startMusic()
                if (currentAudioItem != null) {
                    EventBus.getDefault().post(EventMessage(130, currentAudioItem.audioType))
                }
            }
            // Event 3 mutes playback only if it was audible before opening, then plays.
            3 -> {
                if (!isMute) {
                    playbackController.setMute(true)
                }
                playbackController.play()
            }
            // Event 4 pauses and unmutes only if playback was audible before opening, returning to
            // the state captured in isMute.
            4 -> {
                playbackController.pause()
                if (!isMute) {
                    playbackController.setMute(false)
                }
            }
        }
    }
    audioRecordLayout.attachTrackLayout(WeakReference<VideoAudioTrackLayout>(this.trackGroupLayout).get())
    if (currentAudioItem != null) {
        audioRecordLayout.setClipData(currentAudioItem)
    }

    findViewById<ConstraintLayout>(R.id.main_container).addView(audioRecordLayout)
}

fun MainActivity.showVideoInterceptBottomSheetLayout(videoSelectIndex: Int) {
    if (isBottomSheetShowing()) {
        return
    }

    val trackItem = OperatingQueue.getInstance().take().videoTrack.trackItems[videoSelectIndex]
    // Clips of 500,000 or shorter cannot be trimmed and only show a toast.
    if (trackItem.duration <= 500_000) {
        Toast.makeText(this, getString(R.string.intercept_limit), Toast.LENGTH_SHORT).show()
        return
    }

    val bottomLayoutTopY = findViewById<ViewGroup>(R.id.bottom_function_layout).bottom.toFloat()
    val totalHeight = getContentHeight()
    setTransitionAnimationValues(bottomLayoutTopY, bottomLayoutTopY - totalHeight)

    // The trim sheet edits a clone that is enqueued as the current movie right away, before apply
    // or close is pressed.
    val cloneModule = OperatingQueue.getInstance().take().clone()
    OperatingQueue.getInstance().enqueue(cloneModule)
    // Play mode 1 is active while the trim sheet is open. Both close and apply set it back to 0.
    playbackController.setPlayMode(1)
    val interceptVideoLayout = createVideoInterceptSheet(cloneModule,
            videoSelectIndex,
            totalHeight)
    interceptVideoLayout.seekTo = { movieIndex, startTime ->
        run {
            playbackController.seekTo(startTime, movieIndex, true)
        }
    }

    interceptVideoLayout.closeClick = { playbackController.setPlayMode(0) }
    interceptVideoLayout.applyClick = {
        run {
            playbackController.setPlayMode(0)
            // Apply pushes the edited clone to the views. Close leaves the views on their previous
            // movie.
            updateMovie(cloneModule)
        }
    }
    interceptVideoLayout.transitionYListener = {}
    findViewById<ConstraintLayout>(R.id.main_container).addView(interceptVideoLayout)
}

fun MainActivity.specialEffectClick(filterTimeRange: FilterTimeRange) {
    // addTimeRange sets the range's start and end and stores it before the filter is added to the
    // preview.
    addTimeRange(filterTimeRange)
    glPreviewContainer.addFilter(filterTimeRange)
}

fun MainActivity.specialEffectCancelClick(filterTimeRange: FilterTimeRange) {
    val filterTimeRanges = OperatingQueue.getInstance().take().videoTrack.filterTimeRanges
    glPreviewContainer.removeFilter(filterTimeRange)
    // The filter is removed both from the live preview and from the video track's list, then the
    // effect logos are refreshed and deselected.
    filterTimeRanges.remove(filterTimeRange)

    trackGroupLayout.refreshLogoType(2)
    trackGroupLayout.selectLogo(null, 2)
    trackGroupLayout.hideStartEndViews()
}

fun MainActivity.specialEffectUseClick(filterTimeRange: FilterTimeRange) {
    trackGroupLayout.refreshLogoType(2)
    trackGroupLayout.selectLogo(null, 2)
    trackGroupLayout.hideStartEndViews()
}

fun MainActivity.showFilterTimeLineEditBottomSheet(filterTimeRange: FilterTimeRange) {
    // Only a filter edit sheet already on top blocks this. Other open sheets do not, unlike the
    // isBottomSheetShowing guards elsewhere.
    if (findViewById<ConstraintLayout>(R.id.main_container)
                    .getChildAt(findViewById<ConstraintLayout>(R.id.main_container).childCount - 1) is SpecialEffectEditBottomSheetLayout) {
        return
    }

    val bottomLayoutTopY = findViewById<ViewGroup>(R.id.bottom_function_layout).bottom.toFloat()
    val bottomLayoutHeight = findViewById<ViewGroup>(R.id.bottom_function_layout).measuredHeight
    setTransitionAnimationValues(bottomLayoutTopY, bottomLayoutTopY - bottomLayoutHeight)
    val filterEffectBottomSheetLayout = SpecialEffectEditBottomSheetLayout(filterTimeRange, bottomLayoutHeight, this)
    filterEffectBottomSheetLayout.viewClick = { effect, op ->
        run {
            // Op 0 takes the filter off the preview only and clears the selection. It stays in the
            // track's filterTimeRanges. Any other op selects the effect on the timeline.
            if (op == 0) {
                effect?.apply {
                    glPreviewContainer.removeFilter(this)
                }
                trackGroupLayout.hideStartEndViews()
                trackGroupLayout.selectLogo(null, 2)
            } else {
                trackGroupLayout.selectLogo(effect, 2)
            }
            trackGroupLayout.refreshLogoType(2)
        }
    }

    findViewById<ConstraintLayout>(R.id.main_container).addView(filterEffectBottomSheetLayout)
}

fun MainActivity.showTransitionSelectBottomSheetLayout(trackIndex: Int) {
    // Opening is blocked only when some other kind of sheet is on top. If the transition sheet is
    // already on top, it is reused for the new trackIndex.
    if (isBottomSheetShowing() && findViewById<ConstraintLayout>(R.id.main_container)
                    .let { it.getChildAt(it.childCount - 1) } !is TransitionSelectBottomSheetLayout) {
        return
    }
    val movie = OperatingQueue.getInstance().take()
    val videoTrack = movie.videoTrack
    val videoTrackList = videoTrack.trackItems
    val audioTrack = movie.audioTrack
    val audioTrackList = audioTrack.mainItems
    val selectSheetLayout: TransitionSelectBottomSheetLayout =
            if (isBottomSheetShowing()) {
                (findViewById<ConstraintLayout>(R.id.main_container).getChildAt(findViewById<ConstraintLayout>(R.id.main_container).childCount - 1)
                        as TransitionSelectBottomSheetLayout).apply {
                    setData(videoTrackList[trackIndex])
                }
            } else {
                val bottomLayoutTopY = findViewById<ViewGroup>(R.id.bottom_function_layout).bottom.toFloat()
                val bottomLayoutHeight = findViewById<ViewGroup>(R.id.bottom_function_layout).measuredHeight
                setTransitionAnimationValues(bottomLayoutTopY, bottomLayoutTopY - bottomLayoutHeight)

                TransitionSelectBottomSheetLayout(bottomLayoutHeight, this).apply {
                    setData(videoTrackList[trackIndex])
                    this@showTransitionSelectBottomSheetLayout.findViewById<ConstraintLayout>(R.id.main_container).addView(this)
                }
            }

    // Callbacks are reassigned on every call, so a reused sheet acts on the latest trackIndex and
    // movie.
    selectSheetLayout.apply {
        completeClick = {
            trackGroupLayout.videoView!!
                    .getTransitionView(trackIndex)!!
                    .isActivated = false
        }
        // The handler reads items at trackIndex + 1, so it expects a following clip after the
        // transition point.
        transitionFilterTypeClick = {
            val currentVideoItem = videoTrackList[trackIndex]
            val currentAudioItem = audioTrackList[trackIndex]
            val nextVideoItem = videoTrackList[trackIndex + 1]
            val nextAudioItem = audioTrackList[trackIndex + 1]
            if (it == 0) {
                if (currentVideoItem.hasTransition()) {
                    // Remove the existing transition and rebuild the timeline
                    currentVideoItem.transitionTimeRange.startTime = 0
                    currentVideoItem.transitionTimeRange.endTime = 0
                    currentVideoItem.transitionTimeRange.transitionType = 0
                    movie.computeTimeRanges()
                    updateMovie(movie)
                } else {
                    trackGroupLayout.videoView!!
                            .getTransitionView(trackIndex)!!
                            .isActivated = false
                    trackGroupLayout.videoView!!
                            .getTransitionView(trackIndex)!!
                            .isSelected = false
                }
            } else {
                if (currentVideoItem.hasTransition() &&
                        currentVideoItem.transitionTimeRange.transitionType != it) {
                    // Only the transition type changes, the timeline stays as it is
                    currentVideoItem.transitionTimeRange.transitionType = it
                    trackGroupLayout.videoView!!
                            .getTransitionView(trackIndex)!!
                            .isActivated = false
                    trackGroupLayout.videoView!!
                            .getTransitionView(trackIndex)!!
                            .isSelected = true
                } else {
                    // Reached when there was no transition or the same type was chosen again. The
                    // type is set and times are recomputed so the overlap is laid out.
                    currentVideoItem.transitionTimeRange.transitionType = it
                    movie.computeTimeRanges()
                    updateMovie(movie)
                }
            }
        }
    }
}

fun MainActivity.subtitleUseClick() {
    glPreviewContainer.finishSubtitleEdit()
    findViewById<BottomVideoFunctionLayout>(R.id.bottom_function_layout).refreshSubtitle()

    trackGroupLayout.refreshLogoType(3)
    trackGroupLayout.selectLogo(null, 3)
    trackGroupLayout.hideStartEndViews()
    // The cast assumes the top child of main_container is a BaseBottomSheetLayout whenever a sheet
    // is showing.
    if (isBottomSheetShowing()) {
        (findViewById<ConstraintLayout>(R.id.main_container).getChildAt(findViewById<ConstraintLayout>(R.id.main_container).childCount - 1)
                as BaseBottomSheetLayout).removeFromParent()
    }
}

fun MainActivity.subtitleTitleClick(subtitleTimeRange: SubtitleTimeRange) {
    // The range is stored on the track only when the preview accepts the subtitle.
    if (glPreviewContainer.addSubtitle(subtitleTimeRange)) {
        addTimeRange(subtitleTimeRange)
    }
}

fun MainActivity.showSpeedSelectBottomSheetLayout() {
    if (isBottomSheetShowing()) {
        return
    }
    if (trackGroupLayout.videoView?.getCurrentIndex() == -1) {
        Toast.makeText(this, getString(R.string.please_select_first), Toast.LENGTH_SHORT).show()
        return
    }

    val bottomLayoutTopY = findViewById<ViewGroup>(R.id.bottom_function_layout).bottom.toFloat()
    val bottomLayoutHeight = findViewById<ViewGroup>(R.id.bottom_function_layout).measuredHeight
    setTransitionAnimationValues(bottomLayoutTopY, bottomLayoutTopY - bottomLayoutHeight)
    val speedChangeLayout = createSpeedSheet(bottomLayoutHeight)

    // The index is fixed when the sheet opens, so later speed changes keep editing that clip even
    // if the selection moves.
    val currentIndex = trackGroupLayout.videoView?.getCurrentIndex() ?: 0
    // Speed is applied to a clone. For example, a video item with duration 3,000,000 at speed 0.5
    // becomes 1,500,000 before applySpeed(it) applies the new speed. The clone is then recomputed,
    // enqueued and rebound, and the player speed is updated.
    speedChangeLayout.speedChange = {
        val movie = OperatingQueue.getInstance().take().clone()
        val videoTrackItem = movie.videoTrack.trackItems[currentIndex]
        val audioTrackItem = movie.audioTrack.trackList[currentIndex]
        // Scale the stored values back by the old speed before the new speed is applied
        videoTrackItem.duration =
                (videoTrackItem.duration * videoTrackItem.speed).toLong()
        audioTrackItem.duration =
                (audioTrackItem.duration * videoTrackItem.speed).toLong()
        videoTrackItem.selfRange.startClipTime =
                (videoTrackItem.selfRange.startClipTime * videoTrackItem.speed).toLong()
        videoTrackItem.selfRange.endClipTime =
                (videoTrackItem.selfRange.endClipTime * videoTrackItem.speed).toLong()
        audioTrackItem.selfRange.startClipTime = (audioTrackItem.selfRange.startClipTime * audioTrackItem.speed).toLong()
        audioTrackItem.selfRange.endClipTime = (audioTrackItem.selfRange.endClipTime * audioTrackItem.speed).toLong()

        videoTrackItem.applySpeed(it)
        audioTrackItem.changeSpeed(it)

        movie.computeTimeRanges()
        OperatingQueue.getInstance().enqueue(movie)
        trackGroupLayout.bindMovieTracks(movie)
        playbackController.setSpeed(it)
    }
    val trackItem = OperatingQueue.getInstance().take().videoTrack.trackItems[currentIndex]
    // The slider starts at the clip's current speed.
    speedChangeLayout.setCurrentProgress(trackItem.speed)
    findViewById<ConstraintLayout>(R.id.main_container).addView(speedChangeLayout)
}

fun MainActivity.showSubtitleEditBottomSheet(index: Int) {
    if (isBottomSheetShowing()) {
        return
    }

    val movie = OperatingQueue.getInstance().take()
    val videoTrack = movie.videoTrack
    val subtitleTimeRange = videoTrack.subtitleTimeRanges[index] as SubtitleTimeRange
    // Converts the subtitle start time to a timeline pixel offset. The added 0.5 before toInt()
    // truncation rounds to the nearest pixel when the quotient has a fraction.
    val startX = subtitleTimeRange.startTime / movie.onePixToUs + 0.5f

    trackGroupLayout.videoView?.scrollTo(startX.toInt(), 0)
    // The scroll offset is read back after scrollTo rather than reusing startX, and that value
    // drives the seek and the scroll listener.
    val scrollX = trackGroupLayout.videoView?.scrollX ?: 0
    trackGroupLayout.videoView?.seekToPosition(0, scrollX)
    trackGroupLayout.videoView?.scrollChangListener?.onScrollChanged(scrollX)
    trackGroupLayout.showStartEndViews()
    trackGroupLayout.selectLogo(subtitleTimeRange, 3)
    glPreviewContainer.selectSubtitle(index)

    // Stickers and immediate subtitles are selected on the timeline and preview but get no edit
    // sheet.
    if (subtitleTimeRange.subtitleType == SubtitleType.STICKER.ordinal ||
            subtitleTimeRange.subtitleType == SubtitleType.IMMEDIATE.ordinal) {
        return
    }

    val bottomLayoutTopY = findViewById<ViewGroup>(R.id.bottom_function_layout).bottom.toFloat()
    val bottomLayoutHeight = findViewById<ViewGroup>(R.id.bottom_function_layout).measuredHeight
    setTransitionAnimationValues(bottomLayoutTopY, bottomLayoutTopY - bottomLayoutHeight)
    val subtitleTimelineLayout =
            createSubtitleSheet(bottomLayoutHeight, subtitleTimeRange, this)

    subtitleTimelineLayout.progressChange = { type, progress ->
        run {
            when (type) {
                // The sheet's tabs: 0 text size, 1 transparency, 2 stroke width.
                1 -> glPreviewContainer.changeSubtitleTransparency(progress, index)
                2 -> glPreviewContainer.changeSubtitleSpacing(progress, index)
                else -> glPreviewContainer.changeSubtitleSize(progress, index)
            }
        }
    }
    subtitleTimelineLayout.fontChange = {
        run {
            glPreviewContainer.changeSubtitleFont(it, index)
        }
    }

    subtitleTimelineLayout.colorChange = { color, type ->
        run {
            when (type) {
                // Color type 1 changes the text color. Every other type changes the background
                // color.
                1 -> glPreviewContainer.changeSubtitleTextColor(color, index)
                else -> glPreviewContainer.changeSubtitleBackgroundColor(color, index)
            }
        }
    }

    subtitleTimelineLayout.completeClick = {
        subtitleTimeRange.isApplyed = true
        subtitleUseClick()
    }
    findViewById<ConstraintLayout>(R.id.main_container).addView(subtitleTimelineLayout)
}

fun MainActivity.subtitleDeleteClick(pos: Int) {
    val movie = OperatingQueue.getInstance().take()
    val videoTrack = movie.videoTrack
    // With pos -1 nothing is removed, but the editing state is still finished and the sheet closed
    // as in subtitleUseClick.
    if (pos != -1) {
        glPreviewContainer.removeSubtitle(pos)
        videoTrack.subtitleTimeRanges.removeAt(pos)
    }
    glPreviewContainer.finishSubtitleEdit()
    findViewById<BottomVideoFunctionLayout>(R.id.bottom_function_layout).refreshSubtitle()

    trackGroupLayout.refreshLogoType(3)
    trackGroupLayout.selectLogo(null, 3)
    trackGroupLayout.hideStartEndViews()
    if (isBottomSheetShowing()) {
        (findViewById<ConstraintLayout>(R.id.main_container).getChildAt(findViewById<ConstraintLayout>(R.id.main_container).childCount - 1)
                as BaseBottomSheetLayout).removeFromParent()
    }
}

fun <T : TimeRange> MainActivity.addTimeRange(timeRange: T) {
    val currentTime = trackGroupLayout.videoView?.currentTime ?: 0L
    // The range always starts at the timeline's current time, or at 0 when videoView is missing.
    var currentRange = timeRange.apply {
        startTime = currentTime
    }
    val drawDuration = 2_000_000L
    // An open-ended range gets a default length, clamped to the end of the video
    currentRange = currentRange.apply {
        // For example, with current time 5,000,000 and total 6,000,000, the 7,000,000 end is not
        // below the total, so the end becomes 6,000,000. Without a videoView the total is 0, so
        // the end becomes 0.
        if (endTime == Long.MAX_VALUE) {
            endTime = if (currentTime + drawDuration < (trackGroupLayout.videoView?.totalTime ?: 0L)) {
                currentTime + drawDuration
            } else {
                trackGroupLayout.videoView?.totalTime ?: 0L
            }
        }
    }
    // Filter ranges go to filterTimeRanges with logo type 2, and subtitle ranges go to
    // subtitleTimeRanges with logo type 3. Any other TimeRange is not stored.
    when (currentRange) {
        is FilterTimeRange -> {
            val videoTrack = OperatingQueue.getInstance().take().videoTrack
            videoTrack.filterTimeRanges.add(currentRange)
            findViewById<VideoAudioTrackLayout>(R.id.video_audio_layout).selectLogo(currentRange, 2)
        }
        is SubtitleTimeRange -> {
            val videoTrack = OperatingQueue.getInstance().take().videoTrack
            videoTrack.subtitleTimeRanges.add(currentRange)
            findViewById<VideoAudioTrackLayout>(R.id.video_audio_layout).selectLogo(currentRange, 3)
        }
    }
    // The start and end handles are shown in an active state so the new range can be dragged right
    // away.
    findViewById<VideoAudioTrackLayout>(R.id.video_audio_layout).showStartEndViews()
    findViewById<VideoAudioTrackLayout>(R.id.video_audio_layout).updateStartViewState(true)
    findViewById<VideoAudioTrackLayout>(R.id.video_audio_layout).updateEndViewState(true)
}
