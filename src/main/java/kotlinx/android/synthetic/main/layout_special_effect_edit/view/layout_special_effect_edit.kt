/*
 * View extensions for the special effect edit panel: one image view and five text views. Each is
 * found by id in the receiver's subtree on every read, so call them on the panel's inflated root.
 */
package kotlinx.android.synthetic.main.layout_special_effect_edit.view

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.selronex.videoedit.R

val View.img_special_effect_delete: ImageView get() = findViewById(R.id.img_special_effect_delete)
val View.tv_start_minus: TextView get() = findViewById(R.id.tv_start_minus)
val View.tv_start_plus: TextView get() = findViewById(R.id.tv_start_plus)
val View.tv_end_minus: TextView get() = findViewById(R.id.tv_end_minus)
val View.tv_end_plus: TextView get() = findViewById(R.id.tv_end_plus)
val View.tv_special_effect_complete: TextView get() = findViewById(R.id.tv_special_effect_complete)
