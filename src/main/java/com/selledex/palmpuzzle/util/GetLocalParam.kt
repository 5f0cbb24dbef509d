/*
 * Exposes app-wide flags and values as properties, each delegated to a Preference built from a key
 * equal to the property name and a second value of the property's own type.
 */
package com.selledex.palmpuzzle.util

object GetLocalParam {
    internal var isAgreeDeal: Boolean by Preference("isAgreeDeal", false)
    internal var isFirstEnterChat: Boolean by Preference("isFirstEnterChat", true)
    internal var isFirstEnterOpenVip: Boolean by Preference("isFirstEnterOpenVip", true)
    internal var timeDifference: Long by Preference("timeDifference", 0L)
    internal var oaid: String by Preference("oaid", "")
    internal var workType: String by Preference("workType", "")
    internal var priceShuntType: Int by Preference("priceShuntType", -1)
    internal var timeDialogClose: Long by Preference("timeDialogClose", -1L)
}
