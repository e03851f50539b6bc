/*
 * Holds one payment method's amount due, pay type and icon name.
 */
package com.rs.dhb.pay.model

class PayMethodsResult {
    class PayMethods(var shouldPay: String? = null, var paytype: String? = null, var imgIcon: String? = null)
}
