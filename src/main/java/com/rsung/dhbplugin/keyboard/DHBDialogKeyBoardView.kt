package com.rsung.dhbplugin.keyboard

import android.content.Context
import android.util.AttributeSet
import android.widget.Button
import android.widget.EditText
import android.widget.GridLayout

/** A number pad (1-9, ".", 0, delete) that types into an attached EditText at its cursor. */
class DHBDialogKeyBoardView(context: Context, attrs: AttributeSet?) : GridLayout(context, attrs) {
    private var editText: EditText? = null

    init {
        columnCount = 3
        listOf("1", "2", "3", "4", "5", "6", "7", "8", "9", ".", "0", DELETE).forEach { key ->
            addView(Button(context).apply {
                text = key
                setOnClickListener { onKey(key) }
            }, LayoutParams(spec(UNDEFINED), spec(UNDEFINED, 1f)).apply { width = 0 })
        }
    }

    private fun onKey(key: String) {
        val text = editText?.text ?: return
        val cursor = maxOf(editText!!.selectionStart, 0)
        if (key != DELETE) {
            text.insert(cursor, key)
        } else if (cursor > 0) {
            text.delete(cursor - 1, cursor)
        }
    }

    fun attachEditText(et: EditText?) {
        editText = et
    }

    /** Keeps the system keyboard from opening for [et]. */
    fun setupEditText(et: EditText?) {
        et?.showSoftInputOnFocus = false
    }

    companion object {
        const val DELETE = "删除"
    }
}
