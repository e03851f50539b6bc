/*
 * A bottom popup listing items as single-choice rows labelled by the subclass's getItemText, with
 * the current item ticked. Tapping a row passes the popup and that item to the callback, then
 * closes the popup.
 */
package rs.dhb.manager.view.popup

import android.content.Context
import android.widget.ArrayAdapter
import android.widget.ListView
import android.widget.TextView
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BottomPopupView
import com.rs.dhb.R

abstract class DHBListSelectSinglePopup<T>(
    context: Context, private val title: String, private val list: ArrayList<T>?, private val selectedItem: T?,
    private val callback: (p: DHBListSelectSinglePopup<T>, selectedItem: T) -> Unit
) : BottomPopupView(context) {
    abstract fun getItemText(item: T): String

    override fun getImplLayoutId() = R.layout.popup_list_select

    override fun onCreate() {
        // A null list shows an empty popup.
        val items = list.orEmpty()
        findViewById<TextView>(R.id.tvTitle).text = title
        val listView = findViewById<ListView>(R.id.listView)
        listView.adapter = ArrayAdapter(context, android.R.layout.simple_list_item_single_choice, items.map { getItemText(it) })
        // indexOf uses equals. For a class without equals, such as Logistics, selectedItem must be
        // the very object in the list. Otherwise, or for null, the index is -1.
        listView.setItemChecked(items.indexOf(selectedItem), true)
        listView.setOnItemClickListener { _, _, position, _ ->
            callback(this, items[position])
            dismiss()
        }
    }

    /**
     * onCreate runs inside show, so the views it finds exist only after this call.
     */
    fun showPopup() {
        XPopup.Builder(context).asCustom(this).show()
    }
}
