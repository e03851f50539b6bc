/*
 * Logistics pairs a company id with its name and is Serializable, so lists of it fit in Intents.
 */
package com.rs.dhb.tools.okhttp.response

import java.io.Serializable

class OutStockDetailRecordList {
    class Logistics(var logistics_id: String? = null, var logistics_name: String? = null) : Serializable
}
