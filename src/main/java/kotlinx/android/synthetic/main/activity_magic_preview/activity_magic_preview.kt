/*
 * Extension properties for the magic preview screen, each running findViewById on the Activity
 * again on every read. Nothing is cached, so each read reflects the layout the Activity currently
 * has as its content.
 */
package kotlinx.android.synthetic.main.activity_magic_preview

import android.app.Activity
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.jalrilio.magic.R
import com.jalrilio.magic.view.MagicPreviewView

val Activity.magic_cl: ConstraintLayout get() = findViewById(R.id.magic_cl)
val Activity.magic_preview: MagicPreviewView get() = findViewById(R.id.magic_preview)
val Activity.magic_iv_play: ImageView get() = findViewById(R.id.magic_iv_play)
val Activity.tv_back: TextView get() = findViewById(R.id.tv_back)
val Activity.tv_save: TextView get() = findViewById(R.id.tv_save)
