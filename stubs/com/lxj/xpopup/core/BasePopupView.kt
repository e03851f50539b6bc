// Stand-in for XPopup's popup views (com.lxj.xpopup.core): the popup's layout shown at the bottom of a dialog.
package com.lxj.xpopup.core

import android.content.Context
import android.widget.FrameLayout
import com.google.android.material.bottomsheet.BottomSheetDialog

abstract class BasePopupView(context: Context) : FrameLayout(context) {
    private var dialog: BottomSheetDialog? = null

    protected abstract fun getImplLayoutId(): Int

    protected open fun onCreate() {}

    /**
     * Inflates and runs onCreate on every call, unlike XPopup, which does both once per popup.
     */
    fun show(): BasePopupView {
        inflate(context, getImplLayoutId(), this)
        onCreate()
        dialog = BottomSheetDialog(context).apply {
            setContentView(this@BasePopupView)
            show()
        }
        return this
    }

    fun dismiss() {
        dialog?.dismiss()
    }
}

abstract class BottomPopupView(context: Context) : BasePopupView(context)
