/*
 * Gives the segmentation list from the fragment's view. requireView makes it throw while there is
 * no view.
 */
package kotlinx.android.synthetic.main.fragment_segmentaiton

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.selronex.videoedit.R

val Fragment.segmentation_recycle_view: RecyclerView get() = requireView().findViewById(R.id.segmentation_recycle_view)
