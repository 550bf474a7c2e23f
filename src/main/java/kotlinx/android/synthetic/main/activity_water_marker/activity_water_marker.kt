/*
 * Gives an Activity the water-name text field, looked up by id on every read.
 */
package kotlinx.android.synthetic.main.activity_water_marker

import android.app.Activity
import android.widget.EditText
import com.selronex.videoedit.R

val Activity.et_water_name: EditText get() = findViewById(R.id.et_water_name)
