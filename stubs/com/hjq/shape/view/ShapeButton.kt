// Stand-in for ShapeView's ShapeButton (com.hjq.shape.view), which no reachable registry serves: a plain button.
package com.hjq.shape.view

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatButton

/**
 * Ignores ShapeView's shape attributes, which the real ShapeButton draws as its background.
 */
class ShapeButton(context: Context, attrs: AttributeSet?) : AppCompatButton(context, attrs)
