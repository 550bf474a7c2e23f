/*
 * Shows frame ratio names as tiles in a horizontal list and marks the tile whose name equals
 * currentFrame as selected. While binding, each of the seven recognised FrameViewPort names sizes
 * its tile in dp to the shape of that ratio and sets a label and, for some ratios, an icon. A
 * click selects the tapped view and clears the one stored in selectedView. It then updates
 * currentFrame and reports the position through itemClickListener.
 * GenieProportionBottomSheetLayout maps that position back to a frame name using the same list
 * order.
 */
package com.selronex.videoedit.genie.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.selronex.videoedit.module.FrameViewPort

import unnamed.DensityUtils
import unnamed.DrawableIds
import unnamed.R

/**
 * 描述： {@link com.selronex.videoedit.genie.view.GenieProportionBottomSheetLayout } 的adapter
 */
class GenieProportionAdapter(private var items: List<String>?, private var currentFrame: String?) :
    RecyclerView.Adapter<GenieProportionAdapter.ProportionViewHolder>() {

    /**
     * The view that currently shows the selected state. It is set while binding when a tile
     * matches currentFrame, and again on every click, so the next click knows which view to clear.
     */
    private var selectedView: View? = null

    /**
     * Called with the adapter position of a clicked tile after the selection state has changed;
     * the default does nothing.
     */
    var itemClickListener: ((position: Int) -> Unit) = {

    }

    /**
     * Looks up the tile's container, label and icon once per inflated view; binding reaches each
     * of them through safe calls.
     */
    class ProportionViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val container = view.findViewById<ConstraintLayout>(R.id.container_item)
        val proportionText = view.findViewById<TextView>(R.id.tv_proportion_item)
        val proportionIcon = view.findViewById<ImageView>(R.id.iv_proportion_item)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ProportionViewHolder =
        ProportionViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.proportion_item, parent, false)
        )

    /**
     * A null list gives zero rows.
     */
    override fun getItemCount(): Int = items?.size ?: 0

    override fun onBindViewHolder(holder: ProportionViewHolder, position: Int) {
        holder.container?.apply {
            // The container's existing layout params are edited in place, and the width and height
            // set below size the tile to its ratio.
            val layoutParams = layoutParams
            items?.get(position)?.let {
                layoutParams?.apply {
                    // Each branch converts dp to pixels for the item's context. For example,
                    // FRAME16_9 gives 85 dp wide by 48 dp tall and FRAME9_16 swaps those sides, so
                    // the tile's outline follows the ratio. A name that matches none of the
                    // branches keeps the size, icon and label left from the holder's previous
                    // binding.
                    if(it == FrameViewPort.FRAME1_1.name){
                        this.width = DensityUtils.dp2px( holder.itemView.context,48f)
                        this.height = DensityUtils.dp2px( holder.itemView.context,48f)
                        holder.proportionIcon?.setImageResource(DrawableIds.proportion_ins_selector)
                        holder.proportionIcon?.visibility = View.VISIBLE
                        holder.proportionText?.text = "1:1"
                    }else if (it == FrameViewPort.FRAME3_4.name){
                        this.width = DensityUtils.dp2px(holder.itemView.context, 48f)
                        this.height = DensityUtils.dp2px(holder.itemView.context, 64f)
                        holder.proportionIcon?.setImageResource(DrawableIds.proportion_taobao_selector)
                        holder.proportionIcon?.visibility = View.VISIBLE
                        holder.proportionText?.text = "3:4"
                    }else if (it == FrameViewPort.FRAME4_3.name){
                        this.width = DensityUtils.dp2px(holder.itemView.context, 64f)
                        this.height = DensityUtils.dp2px(holder.itemView.context, 48f)
                        // 4:3, 9:21 and 21:9 have no icon, so the icon is hidden here. The other
                        // branches set it back to visible because holders are reused.
                        holder.proportionIcon?.visibility = View.GONE
                        holder.proportionText?.text = "4:3"

                    }else if (it == FrameViewPort.FRAME9_16.name){
                        this.width = DensityUtils.dp2px(holder.itemView.context, 48f)
                        this.height =DensityUtils.dp2px(holder.itemView.context,85f)
                        holder.proportionIcon?.setImageResource(DrawableIds.proportion_douyin_selector)
                        holder.proportionIcon?.visibility = View.VISIBLE
                        holder.proportionText?.text = "9:16"
                    }else if (it == FrameViewPort.FRAME16_9.name){
                        this.width =DensityUtils.dp2px(holder.itemView.context,85f)
                        this.height = DensityUtils.dp2px( holder.itemView.context,48f)
                        holder.proportionIcon?.setImageResource(DrawableIds.proportion_youtube_selector)
                        holder.proportionIcon?.visibility = View.VISIBLE
                        holder.proportionText?.text = "16:9"
                    }else if (it == FrameViewPort.FRAME9_21.name){
                        this.width = DensityUtils.dp2px(holder.itemView.context, 36f)
                        this.height = DensityUtils.dp2px(holder.itemView.context, 85f)
                        holder.proportionIcon?.visibility = View.GONE
                        holder.proportionText?.text = "9:21"
                    }else if (it == FrameViewPort.FRAME21_9.name){
                        this.width =DensityUtils.dp2px(holder.itemView.context,85f)
                        this.height = DensityUtils.dp2px( holder.itemView.context,36f)
                        holder.proportionIcon?.visibility = View.GONE
                        holder.proportionText?.text = "21:9"
                    }
                    // currentFrame follows the last clicked item. The matching view is
                    // remembered so the next click can deselect it.
                    if (it == currentFrame){
                        // Both selected and unselected are set here so that a recycled view does
                        // not carry over the state of the item it showed before.
                        holder.itemView.isSelected = true
                        selectedView = holder.itemView
                    } else {
                        holder.itemView.isSelected = false
                    }
                }


            }
        }
        // The listener captures the position given at bind time; that position indexes items and
        // is what itemClickListener receives.
        holder.itemView.setOnClickListener{
            // 让当前的item处于选中状态，并且取消上一个item的状态
            if (!it.isSelected){
                it.isSelected = true
                selectedView?.isSelected = false
            }
            selectedView  = it
            currentFrame = items?.get(position)
            // 通知 GenieProportionBottomSheetLayout
            itemClickListener.invoke(position)

        }
    }


}
