/*
 * Shows a row of square code boxes, one per list entry, each a grey TextView built in code;
 * binding writes the entry's digit into its box or leaves the box blank.
 */
package com.rs.dhb.base.adapter

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

class SmsCodeAdapter(private val context: Context, private val itemList: List<Int>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // This is 40 dp in pixels: at density 2 it gives 80 px boxes with 10 px side margins.
        val size = (40 * context.resources.displayMetrics.density).toInt()
        val box = TextView(context).apply {
            layoutParams = RecyclerView.LayoutParams(size, size).apply { setMargins(size / 8, 0, size / 8, 0) }
            gravity = Gravity.CENTER
            setBackgroundColor(Color.LTGRAY)
        }
        return object : RecyclerView.ViewHolder(box) {}
    }

    /**
     * An entry of -1 marks an empty box, because takeIf turns it into null text; 7 shows as "7".
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder.itemView as TextView).text = itemList[position].takeIf { it != -1 }?.toString()
    }

    override fun getItemCount() = itemList.size
}
