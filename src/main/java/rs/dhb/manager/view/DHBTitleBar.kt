/*
 * A linear bar that puts its back button first, and lets the screen set the button's click action.
 */
package rs.dhb.manager.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.Button
import android.widget.LinearLayout

class DHBTitleBar(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {
    private val backButton = Button(context).apply { text = "返回" }

    init {
        // Index 0 keeps the button ahead of any children added later, and the tests click
        // getChildAt(0) to go back.
        addView(backButton, 0)
    }

    fun setBackButtonClickListener(listener: View.OnClickListener) {
        backButton.setOnClickListener(listener)
    }
}
