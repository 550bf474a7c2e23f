/*
 * Gives the draft list from the fragment's view. requireView makes it throw while the fragment has
 * no view.
 */
package kotlinx.android.synthetic.main.fragment_draft_project

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.selronex.videoedit.R

val Fragment.draft_recycle_view: RecyclerView get() = requireView().findViewById(R.id.draft_recycle_view)
