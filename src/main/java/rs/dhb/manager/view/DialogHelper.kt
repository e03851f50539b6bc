/*
 * Shows a non-cancelable message whose single button runs onConfirm, so back and outside taps
 * don't close it.
 */
package rs.dhb.manager.view

import android.content.Context
import androidx.appcompat.app.AlertDialog

object DialogHelper {
    fun showTip(context: Context, message: String, onConfirm: () -> Unit) {
        AlertDialog.Builder(context).setMessage(message).setCancelable(false)
            .setPositiveButton("确定") { _, _ -> onConfirm() }.show()
    }
}
