/*
 * Shows and edits the music items of the current Movie taken from OperatingQueue. On init it drops
 * music items whose files are gone, draws the track, and wires the add, delete and volume buttons,
 * which post EventBus messages. onScrollChanged turns the scroll offset into a time, decides
 * whether the add button is enabled, and stores the free gap at the playhead in musicTimeRange.
 * notifyAudioDataChange then fits a newly added item into that gap and loads its PCM data on the
 * IO dispatcher. Deletions edit a clone of the Movie and enqueue it.
 */
package com.selronex.videoedit.ui.fragment

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import com.selronex.daolib.operating.AudioTrack
import com.selronex.daolib.operating.Movie
import com.selronex.daolib.operating.timeRange.TimeRange
import com.selronex.videoedit.OperatingQueue
import com.selronex.videoedit.R
import com.selronex.videoedit.module.AudioType
import com.selronex.videoedit.view.MozaMusicLayout
import com.selronex.videoedit.view.trackWidget.VideoAudioTrackLayout
import com.selronex.soundeditlib.soundfile.SoundFile
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus
import unnamed.BaseFragment
import unnamed.EventMessage
import unnamed.ScaleChangeListener
import unnamed.ScrollChangeListener

class MozaMusicFragment:BaseFragment(),ScrollChangeListener,ScaleChangeListener {

    var trackLayout:VideoAudioTrackLayout?=null

    override fun getLayoutId(): Int =R.layout.fragment_moza_music

    override fun init(savedInstanceState: Bundle?) {

        // This list belongs to the Movie returned by take(), so the removals below change that
        // Movie directly.
        val audioTrack=OperatingQueue.shared.take().audioTrack

        // Drop music items whose local source file no longer exists
        val iterator = audioTrack.trackItems.iterator()
        while (iterator.hasNext()){
            val item=iterator.next()
            // Sources starting with "asset" skip the file check, and only MUSIC items are checked
            // at all.
            if (!item.sourceUrl.startsWith("asset") &&
                item.audioType==AudioType.MUSIC.ordinal &&!File(item.sourceUrl).exists()){
                iterator.remove()
            }
        }

        // This reads each item's audioBuffer and redraws the layout after each item; view? turns
        // the redraw into a no-op once the view is gone.
        MainScope().launch {
            audioTrack.trackItems.forEach {
               it.audioBuffer
                view?.findViewById<MozaMusicLayout>(R.id.moza_music_layout)
                    ?.updateAudioTrack(audioTrack)
            }

        }

        val musicLayout=requireView().findViewById<MozaMusicLayout>(R.id.moza_music_layout)

        musicLayout.apply {
            updateAudioTrack(audioTrack)
            // When nothing is selected, the volume and delete buttons are dimmed to 0.4.
            selectChangeListener={
                if (it){
                    requireView().findViewById<LinearLayout>(R.id.ll_music_volume).alpha=1.0f
                    requireView().findViewById<LinearLayout>(R.id.ll_music_delete).alpha=1.0f
                }else{
                    requireView().findViewById<LinearLayout>(R.id.ll_music_volume).alpha=0.4f
                    requireView().findViewById<LinearLayout>(R.id.ll_music_delete).alpha=0.4f
                }
            }
            // Scrolling the music strip seeks trackLayout; while trackLayout is null nothing is
            // seeked.
            setScrollChangeListener(object :ScrollChangeListener{
                override fun onScrollChanged(scrollX: Int) {
                    trackLayout?.seekTo(scrollX)
                }
            })
        }
        requireView().findViewById<LinearLayout>(R.id.ll_music_add).setOnClickListener {
            EventBus.getDefault().post(EventMessage(8))
        }

        requireView().findViewById<LinearLayout>(R.id.ll_music_delete).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {

                musicLayout.selectedIndexAudioTrack?.apply {

                    // The item is matched by type, sourceUrl and timeline start inside a clone; if
                    // several match, the last one is removed, and if none match, the unchanged
                    // clone is still enqueued.
                    val clone=OperatingQueue.shared.take().clone()
                    var findItem:AudioTrack.AudioTrackItem?=null
                    clone.audioTrack.trackItems.forEach {
                        if (it.audioType==AudioType.MUSIC.ordinal &&
                            it.sourceUrl==this.sourceUrl &&
                            it.timeLineRange.startTime==this.timeLineRange.startTime){
                            findItem=it
                        }
                    }
                    if (findItem!=null){
                        clone.audioTrack.trackItems.remove(findItem)
                    }
                    OperatingQueue.shared.enqueue(clone)
                    musicLayout.updateAudioTrack(clone.audioTrack)
                    EventBus.getDefault().post(EventMessage(130,audioType))
                    // Re-running the scroll logic at the current position re-evaluates the add
                    // button and the gap now that an item is gone.
                    trackLayout?.currentScrollX?.let { onScrollChanged(it) }
                }
            }
        })

        requireView().findViewById<LinearLayout>(R.id.ll_music_volume).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {

                // Nothing is posted unless an item is selected.
                if (musicLayout.selectedIndexAudioTrack!=null) {
                    EventBus.getDefault().post(EventMessage(104, musicLayout.selectedIndexAudioTrack))
                }
            }

        })
    }

    /**
     * A missing file returns the item untouched; otherwise the file is decoded and channel, sample
     * rate and PCM buffer are written into the same item, which is returned.
     */
    suspend fun fillAudioData(audioTrackItem: AudioTrack.AudioTrackItem):AudioTrack.AudioTrackItem = withContext(Dispatchers.IO) {

        if (!File(audioTrackItem.sourceUrl).exists()){
            return@withContext audioTrackItem
        }
        val soundFile = SoundFile.createFromPath(audioTrackItem.sourceUrl,null)
        audioTrackItem.channel=soundFile.getChannels()
        audioTrackItem.sampleRate=soundFile.getSampleRate()
        audioTrackItem.audioByteBuffer=soundFile.getPcmBuffer()
        audioTrackItem
    }

    fun notifyAudioDataChange(audioTrackItem: AudioTrack.AudioTrackItem){
        val movie=OperatingQueue.shared.take()

        val trackTimeRange= if (audioTrackItem.audioType==AudioType.MUSIC.ordinal){
            musicTimeRange
        }else{
           otherTimeRange
        }


        // -1 in either end means no gap has been recorded yet, and an item that fits the gap is
        // not stretched over it; either way the item keeps its own timeline range.
        if (trackTimeRange.startTime!=-1L && trackTimeRange.endTime!=-1L
            && audioTrackItem.duration > trackTimeRange.endTime-trackTimeRange.startTime){
            audioTrackItem.timeLineRange.startTime=trackTimeRange.startTime
            audioTrackItem.timeLineRange.endTime=trackTimeRange.endTime
            audioTrackItem.selfRange.endClipTime=audioTrackItem.duration-(musicTimeRange.endTime-musicTimeRange.startTime)
        }

        // Loading runs asynchronously; the layout is redrawn again once any missing data is
        // filled.
        MainScope().launch {
            if (audioTrackItem.audioBuffer==null){
                fillAudioData(audioTrackItem)
            }
            view?.findViewById<MozaMusicLayout>(R.id.moza_music_layout)
                ?.updateAudioTrack(movie!!.audioTrack)
        }

        // This immediate redraw shows the item before its data has loaded.
        requireView().findViewById<MozaMusicLayout>(R.id.moza_music_layout)
            .updateAudioTrack(movie!!.audioTrack)
        requireView().findViewById<MozaMusicLayout>(R.id.moza_music_layout).selectLastTrack()
        // The new item now sits under the playhead, so adding is disabled until the next scroll
        // leaves it.
        requireView().findViewById<LinearLayout>(R.id.ll_music_add).alpha=0.4f
        requireView().findViewById<LinearLayout>(R.id.ll_music_add).isClickable=false

    }

    fun refreshTrackItems(movie: Movie){
        requireView().findViewById<MozaMusicLayout>(R.id.moza_music_layout)
                .updateAudioTrack(movie!!.audioTrack)
    }

    fun addAudioItem(audioTrackItem: AudioTrack.AudioTrackItem){

        requireView().findViewById<MozaMusicLayout>(R.id.moza_music_layout)
            .selectTrack(audioTrackItem)

    }

    /**
     * A scratch list refilled with the MUSIC items on every scroll.
     */
    val audioTrackItems= mutableListOf<AudioTrack.AudioTrackItem>()

    /**
     * The start is the playhead time and the end is the next music start or the video's total
     * duration; it stays at −1 until the playhead first lands outside every item.
     */
    val musicTimeRange=TimeRange(-1,-1)

    val otherTimeRange=TimeRange(-1,-1)

    // Adding music is only allowed where the playhead is not on an existing music item
    override fun onScrollChanged(scrollX: Int) {

        val musicLayout=view?.findViewById<MozaMusicLayout>(R.id.moza_music_layout) ?: return
        musicLayout.scrollTo(scrollX, 0)
        val movie=OperatingQueue.shared.take()
        // The +0.5 rounds to the nearest value, e.g. onePixToUs 10000 at scrollX 150 gives
        // 1,500,000.5, stored as 1,500,000.
        val us = movie.onePixToUs * scrollX + 0.5f
        var currentSeekUs = us.toLong()

        movie.audioTrack.fillItemsByType(audioTrackItems,AudioType.MUSIC.ordinal)
        // Sorting by start makes the first item found after the playhead the nearest one.
        if (audioTrackItems.size>1){
            audioTrackItems.sortWith(TrackItemComparator())
        }
        var isInRange:Boolean =false
        var nextStart=-1L
        audioTrackItems.forEach {
            // Both ends are inclusive, so a playhead exactly on an item's end still counts as
            // inside it.
            if (currentSeekUs>=it.timeLineRange.startTime && currentSeekUs<=it.timeLineRange.endTime){
                isInRange=true
            }else if (nextStart==-1L && currentSeekUs < it.timeLineRange.startTime){
                nextStart=it.timeLineRange.startTime
            }
        }

        requireView().findViewById<LinearLayout>(R.id.ll_music_add).let {
            if (isInRange){
                it.alpha=0.4f
                it.isClickable=false
            }else{
                it.alpha=1.0f
                it.isClickable=true
                musicTimeRange.startTime=currentSeekUs
                // With no music after the playhead, the gap runs to the end of the video.
                if (nextStart==-1L){
                    nextStart=movie.totalVideoDuration
                }
                musicTimeRange.endTime=nextStart
            }

        }
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }

    /**
     * Passes the new width list straight to the music layout so it rescales.
     */
    override fun onScaleChanged(widthList: MutableList<Float>) {
        requireView().findViewById<MozaMusicLayout>(R.id.moza_music_layout).scaleWithWidthChange(widthList)
    }

    /**
     * Orders items by timeline start; any element that is not an AudioTrackItem fails the cast
     * with ClassCastException.
     */
    class TrackItemComparator<T> : Comparator<T> {
        override fun compare(o1: T, o2: T): Int {
            val o11 = o1 as AudioTrack.AudioTrackItem
            val o22 = o2 as AudioTrack.AudioTrackItem
            return compareValues(o11.timeLineRange.startTime, o22.timeLineRange.startTime)
        }
    }


}
