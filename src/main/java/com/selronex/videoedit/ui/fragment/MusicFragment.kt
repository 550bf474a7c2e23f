/*
 * Shows the movie's audio tracks in a list and turns button presses and row actions into EventBus
 * messages, while recording which operation (operaType), which trackItems index (operaIndex) and
 * which audio type (audioIndex) the next step concerns. Edit and delete both convert a list row
 * position into a trackItems index before reading the item. Delete then removes the item from the
 * Movie returned by OperatingQueue and rebuilds the adapter data through refreshAudioTrack.
 */
package com.selronex.videoedit.ui.fragment

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import com.selronex.daolib.operating.Movie
import com.selronex.videoedit.OperatingQueue
import com.selronex.videoedit.module.AudioType
import java.lang.ref.WeakReference
import kotlinx.android.synthetic.main.fragment_music.*
import org.greenrobot.eventbus.EventBus
import unnamed.AudioTrackAdapter
import unnamed.BaseFragment
import unnamed.EventMessage
import unnamed.R

class MusicFragment() : BaseFragment(), AudioTrackAdapter.OnTrackActionListener {

    /**
     * Used once in init to build the adapter; onDeleteClick and onEditClick later replace it with
     * the Movie taken from OperatingQueue.
     */
    var movie: Movie? = null

    /**
     * Only the record button sets ADD, and only the row actions set DELETE and UPDATE; nothing in
     * this class sets it back to NONE.
     */
    var operaType = OperaType.NONE
    private var operaIndex: Int = 0

    /**
     * Holds an AudioType index, either from the button pressed or from the audioType of the row
     * touched.
     */
    private var audioIndex: Int = 0

    override fun init(bundle: Bundle?) {

        ll_1.setOnClickListener {

            EventBus.getDefault().post(EventMessage(8))
            audioIndex = AudioType.MUSIC.index
        }
        ll_2.setOnClickListener {

            EventBus.getDefault().post(EventMessage(10))
            operaType = OperaType.ADD
            audioIndex = AudioType.RECORD.index
        }
        ll_3.setOnClickListener {

            EventBus.getDefault().post(EventMessage(11))
            audioIndex = AudioType.AUDIO.index
        }


        music_recycle_view.setAdapter(AudioTrackAdapter(movie?.audioTrack))
        music_recycle_view.setLayoutManager(LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false))

        val trackAdapter = music_recycle_view.getAdapter() as AudioTrackAdapter
        trackAdapter.setListener(WeakReference(this).get())
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_music
    }

    override fun onTrackClick(position: Int) {
        EventBus.getDefault().post(EventMessage(130, position))
    }

    override fun onDeleteClick(position: Int) {
        operaType = OperaType.DELETE
        val movie = OperatingQueue.getInstance().take() as Movie
        this.movie = movie


        // map the adapter position to an index in trackItems; position 0 maps to index 0
        if (position != 0) {
            // For example, with mainItemCount 2, row 3 maps to index 3 + 2 - 1 = 4 and row 1 maps
            // to index 2, so the rows after the first skip mainItemCount - 1 items.
            operaIndex = position + movie.audioTrack.mainItemCount - 1
        } else {
            operaIndex = 0
        }
        val audioTrack = movie.audioTrack
        // audioIndex is read before the removal below, while operaIndex still points at the chosen
        // item.
        audioIndex = audioTrack.trackItems[operaIndex].audioType

        val audioTrack_ = (OperatingQueue.getInstance().take() as Movie).audioTrack

        // removeAt returns the removed item, so the message below carries the audioType of what
        // was deleted.
        val audioTrackItem = audioTrack_.trackItems.removeAt(operaIndex)
        EventBus.getDefault().post(EventMessage(130, audioTrackItem.audioType))

        refreshAudioTrack()
    }

    /**
     * Gives the adapter the track from a fresh take() and redraws the whole list rather than a
     * single row.
     */
    fun refreshAudioTrack() {
        val trackAdapter = music_recycle_view.getAdapter() as AudioTrackAdapter
        val audioTrack = (OperatingQueue.getInstance().take() as Movie).audioTrack
        trackAdapter.setAudioTrack(audioTrack)
        music_recycle_view.adapter?.notifyDataSetChanged()
    }

    override fun onEditClick(position: Int) {
        operaType = OperaType.UPDATE
        val movie = OperatingQueue.getInstance().take() as Movie
        this.movie = movie


        // map the adapter position to an index in trackItems
        if (position == 0) {
            operaIndex = 0
        } else {
            operaIndex = position + movie.audioTrack.mainItemCount - 1
        }
        val audioTrack = movie.audioTrack
        audioIndex = audioTrack.trackItems[operaIndex].audioType
        // Message 12 carries the track item itself, not just its index.
        EventBus.getDefault().post(EventMessage(12, audioTrack.trackItems[operaIndex]))
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    enum class OperaType {
        NONE,
        ADD,
        DELETE,
        UPDATE
    }
}
