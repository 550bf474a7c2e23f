/*
 * Shows the transition choices in a RecyclerView, one row per SegmentationItem with its icon and
 * title. The caller passes the current video track item through setVideoTrackItem, and every bind
 * compares each row's position with that item's transition type to decide which row gets the
 * selected background. A click reports the position through itemClick and then rebinds every row,
 * so the highlight follows the track item the caller holds.
 */
package com.selronex.videoedit.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.selronex.daolib.operating.VideoTrack
import com.selronex.videoedit.R
import unnamed.SegmentationItem

class TransitionSelectAdapter(private val transitionIconLists: MutableList<SegmentationItem>) :
    RecyclerView.Adapter<TransitionSelectAdapter.ViewHolder>() {

    /**
     * Gets the clicked row's adapter position; it does nothing until the caller assigns it.
     */
    var itemClick: ((Int) -> Unit) = {}

    private var trackItem: VideoTrack.VideoTrackItem? = null

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val container: ConstraintLayout = itemView.findViewById(R.id.layout_transition_select)
        val icon: ImageView = itemView.findViewById(R.id.img_transition)
        val title: TextView = itemView.findViewById(R.id.tv_transition)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.transition_select_item, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Holders are recycled, so the plain background is set first on each bind; otherwise a
        // reused view could keep the highlight from a row shown earlier.
        holder.container.setBackgroundResource(R.drawable.transition_item_bg)
        holder.icon.setImageResource(transitionIconLists[position].iconRes)

        trackItem?.let { trackItem ->
            if (trackItem.transitionTimeRange.endTime - trackItem.transitionTimeRange.startTime > 0){
                // The list index is compared with the transition type directly, so the list order
                // must match the type numbering.
                if (position == trackItem.transitionTimeRange.transitionType) {
                    // The boolean resource isGenieOpen picks the drawable. When it is false, the
                    // plain item background is used again.
                    holder.container.setBackgroundResource(if (holder.container.context.resources.getBoolean(R.bool.isGenieOpen)) {
                        R.drawable.genie_transition_item_bg_select
                    } else {
                        R.drawable.transition_item_bg
                    })
                }
            }
        }

        holder.title.text = transitionIconLists[position].title
        holder.container.setOnClickListener {
            itemClick(position)
            // Every row is rebound so the highlight can move to the new choice. The position was
            // captured when this row was bound.
            notifyDataSetChanged()
        }
    }


    fun setVideoTrackItem(videoTrackItem: VideoTrack.VideoTrackItem){
        this.trackItem = videoTrackItem
        notifyDataSetChanged()
    }

    override fun getItemCount() = transitionIconLists.size
}
