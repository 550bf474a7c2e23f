/*
 * Adds click actions to GenieMainActivity. They open the media picker with request code 1 and the
 * music picker with request code 4. They also slide in the proportion and music volume sheets
 * above the bottom function layout. Both sheet functions follow the same steps: return if a sheet
 * is already showing, set the animation from the layout's bottom edge up by its measured height,
 * then add the sheet to main_container.
 */
package com.selronex.videoedit.genie.activity

import androidx.constraintlayout.widget.ConstraintLayout
import com.selronex.daolib.operating.AudioTrack
import com.selronex.videoedit.R
import com.selronex.videoedit.genie.view.GenieProportionBottomSheetLayout
import com.selronex.videoedit.ui.openActivityForResult
import com.selronex.videoedit.view.BottomVideoFunctionLayout
import com.selronex.videoedit.view.bottomsheet.MusicVolumeBottomSheetLayout

/**
 * 开始素材选取界面
 */
fun GenieMainActivity.genieAddMediaIntoHeadClick() {
    openActivityForResult(1, GenieMediaListActivity::class.java)
}

/**
 * 开始选择音乐
 */
fun GenieMainActivity.genieMusicClick() {
    openActivityForResult(4, GenieMusicSelectActivity::class.java)
}

/**
 * 展示视频/画布比例选择弹窗
 */
fun GenieMainActivity.proportionClick() {
    showGenieProportionBottomSheetLayout()
}

fun GenieMainActivity.showGenieProportionBottomSheetLayout() {
    if (isBottomSheetShowing()) return
    // The animation starts at the layout's bottom edge and rises by its height. For example,
    // bottom 1800 and height 500 animate from 1800 to 1300.
    val fromY = findViewById<BottomVideoFunctionLayout>(R.id.bottom_function_layout).bottom.toFloat()
    val height = findViewById<BottomVideoFunctionLayout>(R.id.bottom_function_layout).measuredHeight
    val toY = fromY - height
    setTransitionAnimationValues(fromY, toY)
    val sheet = GenieProportionBottomSheetLayout(height, this)
    // real chooses between committing the frame and previewing it. real!! throws if the sheet
    // sends null, and a null port is ignored.
    sheet.data = { port, real ->
        if (real!!) {
            port?.let { applyFrame(it) }
        } else {
            port?.let { applyGenieFrame(it) }
        }
    }
    findViewById<ConstraintLayout>(R.id.main_container).addView(sheet)
}

fun GenieMainActivity.showMusicVolumeBottomSheetLayout(audioTrackItem: AudioTrack.AudioTrackItem) {
    if (isBottomSheetShowing()) return
    val fromY = findViewById<BottomVideoFunctionLayout>(R.id.bottom_function_layout).bottom.toFloat()
    val height = findViewById<BottomVideoFunctionLayout>(R.id.bottom_function_layout).measuredHeight
    val toY = fromY - height
    setTransitionAnimationValues(fromY, toY)
    val sheet = MusicVolumeBottomSheetLayout(height, this)
    // The sheet gets the audio item before it is added, so it shows that item's data when it
    // appears.
    sheet.setAudioTrackItemData(audioTrackItem)
    findViewById<ConstraintLayout>(R.id.main_container).addView(sheet)
}
