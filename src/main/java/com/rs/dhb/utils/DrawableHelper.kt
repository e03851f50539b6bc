/*
 * Finds a drawable by resource name at run time.
 */
package com.rs.dhb.utils

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat

object DrawableHelper {
    fun getInstance() = this

    fun getDrawable(context: Context?, name: String?): Drawable? {
        // A null context, or a name with no drawable, gives id 0 and therefore null.
        val id = context?.resources?.getIdentifier(name, "drawable", context.packageName) ?: 0
        return if (id == 0) null else ContextCompat.getDrawable(context!!, id)
    }
}
