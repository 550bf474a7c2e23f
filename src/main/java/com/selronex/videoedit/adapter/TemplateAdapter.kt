/*
 * Binds network template rows, each showing a Glide-loaded cover, a title, a duration and the
 * first tag. A row tap hands its bean to itemClick, which callers assign.
 */
package com.selronex.videoedit.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.selronex.videoedit.mvp.m.NetTemplate
import unnamed.IdRes
import unnamed.LayoutRes

class TemplateAdapter (private val templates : List<NetTemplate.DataBean.RowsBean>?):
    RecyclerView.Adapter<TemplateAdapter.TemplateViewHolder>(){
    class TemplateViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView){
        val container : ConstraintLayout = itemView.findViewById(IdRes.template_container)
        val image : ImageView = itemView.findViewById(IdRes.img_template)
        val titleText : TextView = itemView.findViewById(IdRes.tv_title)
        val durationText : TextView = itemView.findViewById(IdRes.tv_duration)
        val tagText : TextView = itemView.findViewById(IdRes.tv_tag)
    }

    /**
     * Defaults to a no-op, so taps do nothing until a caller sets this.
     */
    var itemClick = { _: NetTemplate.DataBean.RowsBean->}
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TemplateViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(LayoutRes.template_item,parent,false)

        return TemplateViewHolder(view)
    }

    override fun onBindViewHolder(holder: TemplateViewHolder, position: Int) {
        val bean = templates?.get(position)
        // With a null list nothing is bound.
        if(bean != null){
            Glide.with(holder.itemView.context).load(bean.coverUrl).apply(RequestOptions().fitCenter()).into(holder.image)
            holder.titleText.text = bean.title
            // Example: a duration of 15 is shown as "时长: 15s".
            holder.durationText.text = "时长: " + bean.duration + "s"
            // Shows only the first tag's name, prefixed with "#".
            holder.tagText.text = "#" + bean.tagList[0].tagName
            holder.container.setOnClickListener {
                itemClick(bean)
            }

        }


    }

    override fun getItemCount(): Int {
        return templates?.size ?: 0
    }
}
