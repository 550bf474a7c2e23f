/*
 * Binds a list of SegmentationItem icons and descriptions into rows and reports taps by row
 * position. Subclasses can swap the row layout through getLayoutId and adjust each holder in
 * onBindHolder, which runs before the icon and text are set. Views missing from a layout are null
 * and are skipped.
 */
package com.selronex.videoedit.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import unnamed.R
import unnamed.SegmentationItem

open class SegmentationAdapter(var items: List<SegmentationItem>?) :
    RecyclerView.Adapter<SegmentationAdapter.SegmentationViewHolder>() {
    var itemClickListener: (Int) -> Unit = {}

    open fun getLayoutId() : Int {
        return R.layout.segmentation_item
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SegmentationViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(getLayoutId(), parent, false)
        return SegmentationViewHolder(view)
    }

    override fun getItemCount(): Int {
        // A null list gives zero rows, so onBindViewHolder only dereferences items when it is set.
        return items?.size ?: 0
    }

    /**
     * Does nothing here; it is a subclass hook that runs before the shared fields are bound.
     */
    open fun onBindHolder(holder: SegmentationViewHolder) {}

    override fun onBindViewHolder(holder: SegmentationViewHolder, position: Int) {
        onBindHolder(holder)
        holder.iconView?.let {
            it.setImageResource(items!![position].iconRes)
        }
        holder.descView?.let {
            it.text = items!![position].desc
        }
        // The listener gets the position captured at bind time.
        holder.containerView?.setOnClickListener {
            itemClickListener.invoke(position)
        }
    }

    class SegmentationViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * findViewById returns null when a layout lacks the id, which is why the bind uses safe
         * calls.
         */
        var iconView = view.findViewById<ImageView>(R.id.img_function)
        var containerView = view.findViewById<ConstraintLayout>(R.id.container)
        var descView = view.findViewById<TextView>(R.id.tv_function_desc)
    }
}
