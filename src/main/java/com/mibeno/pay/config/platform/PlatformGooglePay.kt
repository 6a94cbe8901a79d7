/*
 * Holds Google Pay settings: an on/off flag and product-ID lists for consumable, non-consumable
 * and subscription goods.
 */
package com.mibeno.pay.config.platform

import android.os.Parcelable

import java.util.ArrayList

import kotlinx.parcelize.Parcelize

@Parcelize
data class PlatformGooglePay(
    var enable: Boolean,
    var consumable_goods: ArrayList<String>? = arrayListOf(),
    var not_consumable_goods: ArrayList<String>? = arrayListOf(),
    var subscription_goods: ArrayList<String>? = arrayListOf()
) : Parcelable {
    /**
     * A no-argument instance is disabled and has three empty lists.
     */
    constructor() : this(false) {}
}
