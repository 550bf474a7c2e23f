/*
 * View extensions for the five rows of the bottom function bar. ll_1 to ll_3 also exist as
 * Fragment extensions for the music screen, and the import decides which one is meant.
 */
package kotlinx.android.synthetic.main.layout_bottom_video_function.view

import android.view.View
import android.widget.LinearLayout
import com.selronex.videoedit.R

val View.ll_1: LinearLayout get() = findViewById(R.id.ll_1)
val View.ll_2: LinearLayout get() = findViewById(R.id.ll_2)
val View.ll_3: LinearLayout get() = findViewById(R.id.ll_3)
val View.ll_4: LinearLayout get() = findViewById(R.id.ll_4)
val View.ll_5: LinearLayout get() = findViewById(R.id.ll_5)
