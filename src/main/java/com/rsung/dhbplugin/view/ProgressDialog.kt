/*
 * Keeps at most one progress dialog: show closes any earlier one first, and dismiss does nothing
 * when none is open.
 */
package com.rsung.dhbplugin.view

import android.content.Context

object ProgressDialog {
    private var dialog: android.app.ProgressDialog? = null

    fun show(context: Context, message: String?) {
        dismiss()
        // The dialog is indeterminate and not cancelable, so only dismiss closes it.
        dialog = android.app.ProgressDialog.show(context, null, message, true, false)
    }

    fun dismiss() {
        dialog?.dismiss()
        dialog = null
    }
}
