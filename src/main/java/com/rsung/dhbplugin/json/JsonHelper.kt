/*
 * Serializes any object with a new default Gson; null gives "null".
 */
package com.rsung.dhbplugin.json

import com.google.gson.Gson

object JsonHelper {
    fun toJson(obj: Any?): String = Gson().toJson(obj)
}
