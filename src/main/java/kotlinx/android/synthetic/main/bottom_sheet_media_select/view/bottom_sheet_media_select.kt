/*
 * View extensions for the media select sheet: each searches the receiver view's own subtree, so
 * call them on the sheet's inflated root.
 */
package kotlinx.android.synthetic.main.bottom_sheet_media_select.view

import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.selronex.videoedit.R

val View.media_select_recycle_view: RecyclerView get() = findViewById(R.id.media_select_recycle_view)
val View.img_next: ImageView get() = findViewById(R.id.img_next)
