/*
 * View extensions for the speed panel: two text views and the project's own seek bar, each found
 * by id in the receiver's subtree on every read.
 */
package kotlinx.android.synthetic.main.speed_bottom_layout.view

import android.view.View
import android.widget.TextView
import com.selronex.videoedit.R
import com.selronex.videoedit.view.seekbar.SpeedWaterSeekBar

val View.tv_speed_complete: TextView get() = findViewById(R.id.tv_speed_complete)
val View.tv_speed_apply_all: TextView get() = findViewById(R.id.tv_speed_apply_all)
val View.speed_seek_bar: SpeedWaterSeekBar get() = findViewById(R.id.speed_seek_bar)
