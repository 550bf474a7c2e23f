/*
 * Screen for entering a watermark name. Whenever the name field fires a keyboard action, of any
 * kind, focus is moved to the field's parent, the soft keyboard is hidden and the action is
 * reported as handled.
 */
package com.selronex.videoedit.ui

import android.content.Context
import android.os.Bundle
import android.view.KeyEvent
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import com.selronex.commonlib.base.BaseActivity
import kotlinx.android.synthetic.main.activity_water_marker.*
import unnamed.LayoutRes

class WaterMarkerActivity : BaseActivity() {
    override fun initData(savedInstanceState: Bundle?) {
        et_water_name.apply {
            setOnEditorActionListener(object : TextView.OnEditorActionListener {
                override fun onEditorAction(v: TextView, actionId: Int, event: KeyEvent?): Boolean {
                    (v.parent as ViewGroup).requestFocus()
                    val mInputMethodManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
                    mInputMethodManager!!.hideSoftInputFromWindow(v.windowToken, 0)
                    // Debug message; built but not used
                    " actionId = $actionId , ${actionId == EditorInfo.IME_ACTION_DONE} , action = ${event?.action}"
                    // Returning true consumes every action id and key event, so the keyboard's
                    // default handling for the action does not run.
                    return true
                }

            })
        }
    }

    override fun getLayoutId()= LayoutRes.activity_water_marker
}
