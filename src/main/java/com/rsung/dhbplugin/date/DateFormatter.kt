/*
 * Returns a new yyyy-MM-dd formatter on each call, so callers never share one.
 */
package com.rsung.dhbplugin.date

import java.text.SimpleDateFormat
import java.util.Locale

object DateFormatter {
    fun getDateFormat() = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
}
