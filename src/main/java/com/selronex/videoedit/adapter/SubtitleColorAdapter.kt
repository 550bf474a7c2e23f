/*
 * Shows one swatch per colour string and marks the tapped one with a stroke image. A tap reports
 * its position through itemClick, stores it in selectedPosition and redraws every row, so the
 * stroke moves from the old swatch to the new one.
 */
package com.selronex.videoedit.adapter

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import unnamed.DrawableIds
import unnamed.IdRes
import unnamed.LayoutRes
import unnamed.ResourceIds

class SubtitleColorAdapter(private val colors: List<String>?) :
    RecyclerView.Adapter<SubtitleColorAdapter.ColorViewHolder>() {

    /**
     * -1 matches no row, so no swatch has a stroke until the first tap.
     */
    private var selectedPosition: Int = -1

    var itemClick: (Int) -> Unit = {}

    class ColorViewHolder(view: View?) : RecyclerView.ViewHolder(view!!) {
        val colorView:ImageView? =
            itemView.findViewById<ImageView?>(IdRes.tv_subtitle_color_set)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ColorViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(LayoutRes.subtitle_color_item, parent, false)
        return ColorViewHolder(view)
    }

    override fun onBindViewHolder(holder: ColorViewHolder, position: Int) {
        // 根据选中状态设置边框

        if (selectedPosition==position){
            // The resource flag picks which stroke drawable marks the selected swatch.
            val isGenieOpen = holder.colorView?.context?.resources?.getBoolean((ResourceIds.isGenieOpen))
            if (isGenieOpen!!){
                holder.colorView?.setImageResource(
                    DrawableIds.genie_audio_item_stoke
                )
            }else{
              holder.colorView?.setImageResource(DrawableIds.audio_item_stoke)
            }
        }else{
            // Resource 0 clears the image, so a reused row loses a stroke left from an earlier
            // selection.
            holder.colorView?.setImageResource(0)
        }
        // parseColor throws IllegalArgumentException for a string it cannot read as a colour.
        holder.colorView?.setBackgroundColor(Color.parseColor(colors?.get(position)))



        // 为颜色视图设置点击监听器
        holder.colorView?.setOnClickListener {
            // The callback runs before selectedPosition changes.
            itemClick.invoke(position)
            selectedPosition = position
            // Every row is redrawn because the old row must drop its stroke. For example, moving
            // from 2 to 5 rebinds row 2 with image 0 and row 5 with the stroke.
            notifyDataSetChanged()
        }
    }

    /**
     * A null list gives zero rows, so onBindViewHolder is never called for it.
     */
    override fun getItemCount(): Int = colors?.size ?: 0
}
