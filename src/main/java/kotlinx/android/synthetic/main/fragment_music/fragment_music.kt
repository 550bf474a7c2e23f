/*
 * Fragment extensions for the music screen's views, each found through requireView on every read.
 * Reading one before the view exists, or after it is destroyed, throws.
 */
package kotlinx.android.synthetic.main.fragment_music

import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.selronex.videoedit.R

val Fragment.ll_1: LinearLayout get() = requireView().findViewById(R.id.ll_1)
val Fragment.ll_2: LinearLayout get() = requireView().findViewById(R.id.ll_2)
val Fragment.ll_3: LinearLayout get() = requireView().findViewById(R.id.ll_3)
val Fragment.music_recycle_view: RecyclerView get() = requireView().findViewById(R.id.music_recycle_view)
