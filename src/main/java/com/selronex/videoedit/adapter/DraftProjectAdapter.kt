/*
 * Binds draft movies into cards that show the first track's thumbnail and the creation date, and
 * reports taps through itemClick with an action code. The more button triggers a partial update
 * with payload -1, which onBindViewHolder handles by toggling the more container and its tip
 * instead of rebinding the row. In mode 1 the container's copy and delete entries write to the
 * Movie DAO and report code 3, leaving the owner to reload the list. In other modes the more
 * button is hidden.
 */
package com.selronex.videoedit.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.selronex.daolib.VmarkDataBase
import com.selronex.daolib.operating.Movie
import unnamed.BaseAdapter
import unnamed.R
import unnamed.StringUtils
import unnamed.ViewCacheHolder

/**
 * Only mode 1 is checked. It enables the copy and delete menu, and every other value hides it.
 */
class DraftProjectAdapter(list: List<Movie>, private val mode: Int) : BaseAdapter<Movie>(list) {


    // Action codes: 1 = open movie, 2 = edit movie, 3 = list changed (copy or delete)
    var itemClick: (Int, Movie) -> Unit = { _,_ -> }

    override fun getItemLayoutId(): Int = R.layout.adapter_draft_project

    override fun getEmptyLayoutId() = R.layout.adapter_empty_layout

    override fun bindEmptyView(holder: ViewCacheHolder?) {
        holder?.getView(R.id.img_empty)?.setOnClickListener {
            notifyDataSetChanged()
        }
    }

    companion object {}

    override fun bindItem(holder: ViewCacheHolder? , position: Int) {
        val item = data[position]

        val imgThumb = holder?.getView(R.id.img_thumb) as ImageView

        // Reads trackItems[0], so each movie must have at least one video track item.
        Glide.with(imgThumb.context)
            .load(item.videoTrack.trackItems[0].sourceUrl)
            .apply(RequestOptions().centerInside())
            .into(imgThumb)

        imgThumb.setOnClickListener {
            itemClick.invoke(1 , item)
        }

        // A full bind hides both the container and the tip, so any toggled menu state is cleared
        // whenever the row is fully rebound.
        holder!!.getView(R.id.cl_more_container).visibility = View.INVISIBLE

        holder.getView(R.id.img_single).visibility = View.INVISIBLE

        (holder.getView(R.id.tv_date) as TextView).text = StringUtils.formatDate(item.createTime)

        holder.getView(R.id.img_more).setOnClickListener {
            // Uses the position captured at bind time. The payload -1 routes the update to the
            // toggle branch in onBindViewHolder.
            notifyItemChanged(position , -1)
        }

        if (mode == 1){
            holder.getView(R.id.img_more).visibility = View.VISIBLE
            holder.getView(R.id.ll_copy).setOnClickListener {
                // The adapter does not refresh itself after the insert; code 3 tells the owner
                // that the list changed.
                VmarkDataBase.getInstance().movieDao().insert(item.cloneMetadata())
                itemClick.invoke(3 , data[position])
            }

            holder.getView(R.id.ll_delete).setOnClickListener {
                VmarkDataBase.getInstance().movieDao().delete(item)
                itemClick.invoke(3 , data[position])
            }
        }else{
            holder.getView(R.id.img_more).visibility = View.GONE
        }
        holder.getView(R.id.img_edit).setOnClickListener {
            itemClick.invoke(2 , item)
        }
    }

    /**
     * An empty payload list falls back to a full bind through super. Payloads other than -1 are
     * ignored.
     */
    override fun onBindViewHolder(holder: ViewCacheHolder, position: Int, payloads: MutableList<Any>) {
        if (payloads.size == 0) {
            super.onBindViewHolder(holder, position, payloads)
        } else {
            for (payload in payloads) {
                when (payload) {
                    -1 -> {
                        val clMoreContainer = holder.getView(R.id.cl_more_container)
                        val imgMoreTip = holder.getView(R.id.img_single)
                        // Each -1 flips both views: hidden becomes visible on the first tap and
                        // hidden again on the second. They stay in step because bindItem always
                        // starts both as INVISIBLE.
                        imgMoreTip.visibility = if (imgMoreTip.visibility == View.VISIBLE) View.INVISIBLE else View.VISIBLE
                        clMoreContainer.visibility = if (clMoreContainer.visibility == View.VISIBLE) View.INVISIBLE else View.VISIBLE
                    }

                }

            }
        }

    }


}
