/*
 * A Serializable shipment record, passed as an Intent extra and sent to the server as JSON.
 */
package com.rs.dhb.tools.okhttp.request

import java.io.Serializable

class ShipInfoModel : Serializable {
    var orders_id: String? = null
    var ships_id: String? = null
    var ships_date: String? = null
    var logistics_id: String? = null
    var express_num: String? = null
    var remark: String? = null
}
