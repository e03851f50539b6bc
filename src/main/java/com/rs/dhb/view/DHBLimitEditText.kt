/*
 * Adds nothing to AppCompatEditText; its two-argument constructor lets layouts inflate it.
 */
package com.rs.dhb.view

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatEditText

class DHBLimitEditText(context: Context, attrs: AttributeSet?) : AppCompatEditText(context, attrs)
