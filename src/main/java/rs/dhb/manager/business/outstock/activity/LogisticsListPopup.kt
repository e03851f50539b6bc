/*
 * Logistics-company picker for the ship-info form, built on a generic single-select popup that
 * supplies the title, list, preselection and callback; it only decides each row's label.
 */
package rs.dhb.manager.business.outstock.activity

import android.content.Context
import com.rs.dhb.tools.okhttp.response.OutStockDetailRecordList
import rs.dhb.manager.view.popup.DHBListSelectSinglePopup

class LogisticsListPopup(context: Context, list: ArrayList<OutStockDetailRecordList.Logistics>?, selectedItem: OutStockDetailRecordList.Logistics?, callback: (p: DHBListSelectSinglePopup<OutStockDetailRecordList.Logistics>, selectedItem: OutStockDetailRecordList.Logistics) -> Unit) : DHBListSelectSinglePopup<OutStockDetailRecordList.Logistics>(context, "选择物流公司", list, selectedItem, callback) {
    override fun getItemText(item: OutStockDetailRecordList.Logistics): String {
        // A company with no name shows as a blank row.
        return item.logistics_name ?: ""
    }
}
