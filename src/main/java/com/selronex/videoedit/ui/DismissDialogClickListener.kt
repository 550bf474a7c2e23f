/*
 * A shared dialog button listener whose click only dismisses that dialog.
 */
package com.selronex.videoedit.ui

import android.content.DialogInterface

object DismissDialogClickListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
    }
}
