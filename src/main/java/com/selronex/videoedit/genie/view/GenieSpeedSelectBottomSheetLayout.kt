/*
 * Speed bottom sheet with its own layout. Seek bar moves apply the speed live, close reverts to
 * orginSpeed and complete keeps the current speed, and both then close the sheet.
 */
package com.selronex.videoedit.genie.view

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView

import com.selronex.videoedit.view.bottomsheet.SpeedSelectBottomSheetLayout
import com.selronex.videoedit.view.seekbar.SpeedWaterSeekBar

import unnamed.R

class GenieSpeedSelectBottomSheetLayout(
    bottomSheetLayout: Int,
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : SpeedSelectBottomSheetLayout(bottomSheetLayout, context, attrs, defStyle) {

    override fun getLayoutId(): Int {
        return R.layout.genie_speed_bottom_layout
    }



    override fun onContainerReady() {

        findViewById<ImageView>(R.id.iv_music_close).setOnClickListener {
            // Restores the speed held in orginSpeed before closing, undoing any live changes made
            // through the seek bar.
            speedChange(orginSpeed)
            removeFromParent()
        }
        findViewById<ImageView>(R.id.iv_music_complete).setOnClickListener {
            removeFromParent()
        }

        findViewById<SpeedWaterSeekBar>(R.id.speed_seek_bar).progressChangedListener = { currentSpeed ->
            //如果进行了修改的话，速度就要发生变化
            speedChange(currentSpeed)
        }
    }
}
