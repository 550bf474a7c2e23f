/*
 * Replaces all children with one text label per string, in order. Each label's color and
 * background depend on the isGenieOpen boolean resource, and each label gets a 10 dp left margin.
 */
package com.selronex.videoedit.view

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView

import unnamed.ColorRes
import unnamed.DensityUtils
import unnamed.DrawableIds
import unnamed.ResourceIds

class MusicTagLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    fun setTags(childs: List<String>){
        removeAllViews()
        childs.forEach {
            val view = TextView(context).apply {
                textSize =  30f
                setTextColor(context.resources.getColor(if (context.resources.getBoolean(ResourceIds.isGenieOpen)) ColorRes.colorM12Blue else ColorRes.colorBottomTextNormal))
                text = it
                setPadding(8, 0, 8, 0)
                setBackgroundResource(if (context.resources.getBoolean(ResourceIds.isGenieOpen)) DrawableIds.genie_audio_item_bg_gray else DrawableIds.audio_item_bg)
            }
            addView(view)
            (view.layoutParams as LayoutParams).setMargins(DensityUtils.dpToPx(context,10f),0,0,0)
        }
        requestLayout()
    }
}
