/*
 * Gives the fragment's list, or null while the fragment has no view.
 */
package kotlinx.android.synthetic.main.course_content_fragment

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.selronex.videoedit.R

val Fragment.list_view: RecyclerView? get() = view?.findViewById(R.id.list_view)
