/*
 * A three-column keypad of ten digits, a dot and a delete key that edit the attached EditText at
 * its cursor. setupEditText only stops the system keyboard from opening on focus.
 */
package com.rsung.dhbplugin.keyboard

import android.content.Context
import android.util.AttributeSet
import android.widget.Button
import android.widget.EditText
import android.widget.GridLayout

class DHBDialogKeyBoardView(context: Context, attrs: AttributeSet?) : GridLayout(context, attrs) {
    private var editText: EditText? = null

    init {
        columnCount = 3
        "123456789.0".map { it.toString() }.plus("删除").forEach { key ->
            val button = Button(context).apply { text = key }
            button.setOnClickListener {
                // With no EditText attached, clicks do nothing.
                val text = editText?.text ?: return@setOnClickListener
                // selectionStart is -1 when there is no selection, and clamping it to 0 inserts at
                // the start.
                val cursor = maxOf(editText!!.selectionStart, 0)
                // Single-character keys insert. The one longer key removes the character left of
                // the cursor and does nothing at position 0.
                if (key.length == 1) text.insert(cursor, key) else if (cursor > 0) text.delete(cursor - 1, cursor)
            }
            // Width 0 with column weight 1 makes the three columns share the row equally.
            addView(button, LayoutParams(spec(UNDEFINED), spec(UNDEFINED, 1f)).apply { width = 0 })
        }
    }

    fun attachEditText(et: EditText?) {
        editText = et
    }

    fun setupEditText(et: EditText?) {
        et?.showSoftInputOnFocus = false
    }
}
