/*
 * Shows media thumbnails in one of two modes, chosen by whether dataList is null. With dataList,
 * each cell shows the duration, a selected flag and its 1-based order in selectList, and a tap
 * toggles membership in selectList, up to maxSelectCount, then reports the position through
 * itemClick. With dataList null, the cells list selectList itself at a fixed 77dp size, with the
 * overlays hidden and no tap handling. selectList is the caller's own list reference, so the
 * additions and removals made here are visible to the caller.
 */
package com.selronex.videoedit.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.selronex.videoedit.module.MediaInfo
import unnamed.DensityUtils
import unnamed.R
import unnamed.ScreenUtils
import unnamed.StringUtils

open class MediaAdapter(private val dataList : ArrayList<MediaInfo>?,
                   private val selectList : ArrayList<MediaInfo> ): RecyclerView.Adapter<MediaAdapter.ViewHolder>() {

    open fun getItemLayoutId() = R.layout.item_video_select

    /**
     * Rounds corners by 10 pixels and shows the default video image while loading or on failure.
     */
    private val requestOptions: RequestOptions =
        RequestOptions()
            .transform(RoundedCorners(10))
            .placeholder(R.mipmap.editor_img_def_video)
            .error(R.mipmap.editor_img_def_video)

    var itemClick: (Int) -> Unit = { _ -> }

    private val maxSelectCount = 100

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // In selectable mode the item comes from dataList; otherwise it comes from selectList.
        val itemContent = dataList?.get(position) ?: selectList[position]

        dataList?.let { _->
            run {
                // A zero or negative duration shows blank text.
                if (itemContent.duration > 0){
                    holder.durationView.text = StringUtils.formatDuration(itemContent.duration.toInt())
                }else{
                    holder.durationView.text = ""
                }

                holder.selectIcon.isSelected = selectList.contains(itemContent)

                if (holder.selectIcon.isSelected){
                    // The shown number is the item's 1-based order of selection; e.g. the third
                    // item in selectList shows "3".
                    val index =  selectList.indexOf(itemContent) + 1
                    holder.indexView.text = index.toString()
                }else{
                    holder.indexView.text = ""
                }

                holder.thumbnail.setOnClickListener {
                    if (selectList.contains(itemContent)){
                        selectList.remove(itemContent)
                    }else{
                        // Once 100 items are selected, a new tap does not add the item and shows a
                        // toast instead.
                        if (selectList.size < maxSelectCount){
                            selectList.add(itemContent)
                        }else{
                            Toast.makeText(holder.thumbnail.context , "最多添加5个资源" , Toast.LENGTH_SHORT).show()
                        }
                    }

                    // The icon flips even when the add was refused. In that case indexOf returns
                    // -1, and the full rebind below restores the icon from selectList.
                    holder.selectIcon.isSelected = !holder.selectIcon.isSelected

                    val index =  selectList.indexOf(itemContent)

                    // A non-negative index means the item was just added, so only this cell needs
                    // its number. A removal shifts the numbers of later items; e.g. removing the
                    // first of three changes 2 and 3 to 1 and 2, so every cell is rebound.
                    if (index >= 0) {
                        holder.indexView.text = (index + 1).toString()
                    } else {
                        notifyDataSetChanged()
                    }

                    // Fires after selectList is updated, including when the add was refused.
                    itemClick.invoke(position)
                }
            }
        }

        Glide.with(holder.thumbnail.context)
            .load(itemContent.path)
            .apply(requestOptions.centerCrop())
            .into(holder.thumbnail)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder{
        val layout = LayoutInflater.from(parent.context).inflate(getItemLayoutId(), parent,false)
        val isSelectable = if (dataList != null) {
            true
        }else{
            false
        }
        return ViewHolder(layout , isSelectable)
    }

    /**
     * Counts whichever list is shown in the current mode.
     */
    override fun getItemCount(): Int = (dataList ?: selectList).size

    class ViewHolder(itemView: View, isSelectable: Boolean) : RecyclerView.ViewHolder(itemView) {
        val thumbnail = itemView.findViewById<ImageView>(R.id.iv_media)
        val durationView = itemView.findViewById<TextView>(R.id.tv_duration)
        val selectIcon = itemView.findViewById<ImageView>(R.id.is_true)
        val indexView = itemView.findViewById<TextView>(R.id.tv_select_index)
        val screenWidth = ScreenUtils.getScreenWidth(thumbnail.context)

        init {
            durationView.visibility = if (isSelectable) View.VISIBLE else View.GONE
            selectIcon.visibility = if (isSelectable) View.VISIBLE else View.GONE
            indexView.visibility = if (isSelectable) View.VISIBLE else View.GONE

            // Non-selectable cells are a fixed 77dp square. Selectable cells form three square
            // columns from the screen width minus 12dp; e.g. at 1080px wide and density 3 this
            // gives (1080-36)/3 = 348px.
            if (!isSelectable){
                (thumbnail.layoutParams as ConstraintLayout.LayoutParams).width =
                    DensityUtils.dp2px(thumbnail.context , 77f)
                (thumbnail.layoutParams as ConstraintLayout.LayoutParams).height =
                    DensityUtils.dp2px(thumbnail.context , 77f)
            }else{
                (thumbnail.layoutParams as ConstraintLayout.LayoutParams).width =
                    (screenWidth - DensityUtils.dp2px(thumbnail.context , 12f)) / 3
                (thumbnail.layoutParams as ConstraintLayout.LayoutParams).height =
                    (thumbnail.layoutParams as ConstraintLayout.LayoutParams).width
            }
        }
    }
}
