/*
 * Lists font options by name and draws each label in a matching system typeface. Selected and
 * unselected rows get different backgrounds, picked by a boolean resource flag. Selection lives in
 * each FontOption's isSelected flag, not in the adapter. A tap reports the position, clears the
 * first selected option, marks the tapped one and redraws all rows.
 */
package com.selronex.videoedit.adapter

import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import unnamed.ColorRes
import unnamed.DrawableIds
import unnamed.FontOption
import unnamed.IdRes
import unnamed.LayoutRes
import unnamed.ResourceIds

class SubtitleFontAdapter(private val fonts: List<FontOption>?) :
    RecyclerView.Adapter<SubtitleFontAdapter.FontViewHolder>() {

    var itemClick: (Int) -> Unit = {}

    class FontViewHolder(view: View?) : RecyclerView.ViewHolder(view!!) {
        val fontView: TextView? = itemView.findViewById(IdRes.tv_subtitle_font_set)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FontViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(LayoutRes.subtitle_font_item, parent, false)
        return FontViewHolder(view)
    }

    override fun onBindViewHolder(holder: FontViewHolder, position: Int) {
        // Names other than the four below keep whatever typeface the view already has.
        val item = fonts?.get(position)
        // 设置字体样式
        when (item?.name) {
            "SERIF" -> holder.fontView?.typeface = Typeface.SERIF
            "SANS_SERIF" -> holder.fontView?.typeface = Typeface.SANS_SERIF
            "MONOSPACE" -> holder.fontView?.typeface = Typeface.MONOSPACE
            "DEFAULT_BOLD" -> holder.fontView?.typeface = Typeface.DEFAULT_BOLD // 设置为粗体
        }

        holder.fontView?.text = item?.name

        // 设置点击颜色渲染
        if (item != null && item.isSelected) {
            // With the flag on, the selected row also gets a blue text colour. With it off, only
            // the background changes and the text colour stays as before.
            val isGenieOpen = holder.fontView?.context?.resources?.getBoolean((ResourceIds.isGenieOpen))
            if (isGenieOpen!!){
                holder.fontView?.setBackgroundResource(
                    DrawableIds.genie_audio_item_bg_stoke
                )
                holder.fontView?.setTextColor(holder.itemView.context.getColor(ColorRes.colorM12Blue))
            } else {
                holder.fontView?.setBackgroundResource(
                    DrawableIds.audio_item_bg_stoke
                )
            }

        } else {
            // With the flag on, an unselected row gets the subtitle text colour.
            val isGenieOpen = holder.fontView?.context?.resources?.getBoolean((ResourceIds.isGenieOpen))
            if (isGenieOpen!!){
                holder.fontView?.setBackgroundResource(
                    DrawableIds.genie_text_item_bg
                )
                holder.fontView?.setTextColor(holder.itemView.context.getColor(ColorRes.colorSubtitleText))
            } else {
                holder.fontView?.setBackgroundResource(
                    DrawableIds.audio_item_bg
                )
            }
        }

        holder.fontView?.setOnClickListener {
            // itemClick runs before the flags move, so the callback still sees the previous
            // selection.
            itemClick.invoke(position)
            resetSelection()
            // This marks the item captured at bind time, which is the option at the tapped
            // position.
            item?.isSelected = true
            notifyDataSetChanged()
        }
    }


    // 取消第一个已选中项的选中状态
    fun resetSelection(){
        // The loop stops at the first selected option. If options 1 and 3 are both flagged, only 1
        // is cleared and 3 stays selected.
        if (fonts != null) {
            for (f in fonts){
                if (f.isSelected){
                    f.isSelected=false
                    return
                }
            }
        }
    }

    /**
     * A null list gives zero rows.
     */
    override fun getItemCount(): Int = fonts?.size ?: 0
}
