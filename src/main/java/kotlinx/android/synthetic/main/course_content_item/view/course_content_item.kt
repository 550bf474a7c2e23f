/*
 * View extensions for one course content row. Each one searches the receiver view's subtree anew
 * on every read, so call them on the row's inflated root.
 */
package kotlinx.android.synthetic.main.course_content_item.view

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.selronex.videoedit.R
import com.selronex.videoedit.view.DrawerDownLayout

val View.title_view: TextView get() = findViewById(R.id.title_view)
val View.course_content_item: View get() = findViewById(R.id.course_content_item)
val View.drawer: DrawerDownLayout get() = findViewById(R.id.drawer)
val View.row_icon: ImageView get() = findViewById(R.id.row_icon)
