/*
 * Shows a throwable's message as a short toast through App.instance.
 */
package com.rs.dhb.tools.okhttp

import android.widget.Toast
import com.rs.dhb.base.app.App

object ErrorHandler {
    fun handle(t: Throwable) {
        Toast.makeText(App.instance, t.message, Toast.LENGTH_SHORT).show()
    }
}
