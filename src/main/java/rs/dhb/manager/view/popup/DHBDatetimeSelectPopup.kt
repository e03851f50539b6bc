/*
 * A bottom popup with a date picker. It opens on the given yyyy-MM-dd date and, on confirm,
 * returns the picked date in the same format, then closes.
 */
package rs.dhb.manager.view.popup

import android.content.Context
import android.view.View
import android.widget.DatePicker
import com.lxj.xpopup.core.BottomPopupView
import com.rs.dhb.R
import com.rsung.dhbplugin.date.DateFormatter
import java.util.Calendar

class DHBDatetimeSelectPopup(context: Context, private val date: String, private val onSelect: (String) -> Unit) : BottomPopupView(context) {
    override fun getImplLayoutId() = R.layout.popup_date_select

    override fun onCreate() {
        val picker = findViewById<DatePicker>(R.id.datePicker)
        // date must parse as yyyy-MM-dd, or parse throws and the popup fails to build.
        val calendar = Calendar.getInstance().apply { time = DateFormatter.getDateFormat().parse(date)!! }
        // Calendar and DatePicker both count months from 0, so values pass through unchanged:
        // 2026-01-05 sets month 0.
        picker.updateDate(calendar[Calendar.YEAR], calendar[Calendar.MONTH], calendar[Calendar.DAY_OF_MONTH])
        findViewById<View>(R.id.btnConfirm).setOnClickListener {
            calendar.set(picker.year, picker.month, picker.dayOfMonth)
            onSelect(DateFormatter.getDateFormat().format(calendar.time))
            dismiss()
        }
    }
}
