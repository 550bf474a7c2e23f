/*
 * Shows a bottom-anchored, focusable popup with one text field for editing a subtitle's text, and
 * reports each change and the final applied text through two lambda callbacks. The constructor
 * inflates the layout and builds the popup once; bindRange or showInput then fills the field and
 * shows it. The apply button hands the text to the apply callback, then release removes the
 * watcher and dismisses the popup. The class is its own TextWatcher and passes editMode with every
 * change, so the listener knows whether the data part or the location part was edited.
 */
package com.selronex.videoedit.view

import android.app.Activity
import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.PopupWindow
import android.widget.TextView
import com.selronex.daolib.operating.timeRange.SubtitleTimeRange
import com.selronex.videoedit.module.SubtitleType
import unnamed.IdRes
import unnamed.LayoutRes
import unnamed.Logger2

class PopEditView(private val context: Context) : TextWatcher {
    private var contentView: View? = null
    private var popupWindow: PopupWindow? = null
    private var editText: EditText? = null
    private var applyView: TextView? = null
    private var dataView: TextView? = null
    private var locationView: TextView? = null
    /**
     * Called after every text change with the full text and the current editMode; the default is a
     * no-op, so changes are dropped until a listener is set.
     */
    private var textEditedListener: (text: String, editMode: Int) -> Unit = { _, _ -> }
    /**
     * Stays -1 until an IMMEDIATE subtitle is bound; 0 means the data part and 1 the location
     * part, and binding other subtitle types leaves it unchanged.
     */
    private var editMode = -1
    private var applyClickListener: (text: String) -> Unit = {}


    init {
        initView()
    }

    fun release() {
        editText?.removeTextChangedListener(this)
        popupWindow?.dismiss()
    }

    private fun initView() {
        // contentView is null on the first call, so release runs only if initView runs again on an
        // instance that already has views.
        contentView?.run {
            release()
        }
        contentView = LayoutInflater.from(context).inflate(LayoutRes.layout_pop_edit_view, null)
        editText = contentView?.findViewById(IdRes.ed_content)
        applyView = contentView?.findViewById(IdRes.tv_apply)
        dataView = contentView?.findViewById(IdRes.tv_data)
        locationView = contentView?.findViewById(IdRes.tv_location)
        // release removes this watcher, so edits made after apply are not reported until showInput
        // attaches it again.
        applyView?.setOnClickListener {
            applyClickListener(editText?.text.toString())
            release()
        }
        // The focusable flag lets the EditText take keyboard input, and ADJUST_RESIZE resizes the
        // window for the keyboard so the popup stays above it.
        popupWindow = PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true)
        popupWindow?.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
        popupWindow?.isOutsideTouchable = true
        editText?.addTextChangedListener(this)
    }

    fun setTextEditedListener(editListener: (text: String, editMode: Int) -> Unit) {
        textEditedListener = editListener
    }

    fun setApplyClickListener(applyListener: (text: String) -> Unit) {
        applyClickListener = applyListener
    }

    fun getApplyClickListener() = applyClickListener

    /**
     * This also fires for the setText calls in showInput and in the data/location click handlers,
     * because the watcher is attached when they run.
     */
    override fun afterTextChanged(s: Editable?) {
        textEditedListener(s.toString(), editMode)
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }

    fun bindRange(timeRange: SubtitleTimeRange?) {
        timeRange?.let {
            if (it.subtitleType == SubtitleType.IMMEDIATE.ordinal) {
                // The text is split at every "-", so "abc-def" gives data "abc" and location
                // "def".
                val dataAndLocation = it.subtitleText.split("-")
                Logger2.e("test", "dataAndLocation = $dataAndLocation")
                val data = dataAndLocation[0]
                val location = dataAndLocation[1]
                val dataLocationText: String
                // resIndex 0 starts on the data part and shows both toggle views; any other value
                // starts on the location part and leaves their visibility as it was.
                if (it.resIndex == 0) {
                    dataLocationText = data
                    dataView?.visibility = View.VISIBLE
                    locationView?.visibility = View.VISIBLE
                    editMode = 0
                } else {
                    dataLocationText = location
                    editMode = 1
                }
                // Tapping a toggle puts that part in the field with the cursor at its end, and
                // setText reports it with the newly set mode.
                dataView?.setOnClickListener {
                    editMode = 0
                    editText?.setText(data)
                    editText?.setSelection(data.length)
                }
                locationView?.setOnClickListener {
                    editMode = 1
                    editText?.setText(location)
                    editText?.setSelection(location.length)
                }
                showInput(dataLocationText)
            } else {
                showInput(it.subtitleText)
            }

        }
    }

    fun showInput(inputText: String?) {
        popupWindow?.run {
            // Returning early while the popup is shown keeps a second call from overwriting the
            // text being edited.
            if (isShowing) {
                return
            }
            // Removing before adding keeps exactly one registration, whether or not release
            // already removed the watcher.
            editText?.removeTextChangedListener(this@PopEditView)
            editText?.addTextChangedListener(this@PopEditView)
            // Null, or text equal to this fixed string, leaves the field's current content as it
            // is.
            if (inputText != "\u70b9\u51fb\u8f93\u5165\u6587\u5b57" && inputText != null) {
                editText?.setText(inputText)
                editText?.setSelection(inputText.length)
            }
            // 显示软键盘
            (context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).toggleSoftInput(
                1000,
                InputMethodManager.HIDE_NOT_ALWAYS
            );
            // showAtLocation needs an anchor view; a context that is not an Activity falls back to
            // a newly inflated layout that is not attached to any window.
            val rootView = (context as? Activity)?.window?.decorView ?: LayoutInflater.from(context).inflate(LayoutRes.base_activity, null);
            editText?.requestFocus()
            popupWindow?.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
        }
    }


}
