/*
 * Describes one purchasable item; every field is a string that defaults to empty, so a default
 * instance is valid.
 */
package com.mibeno.pay.config.pay

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class SupportAvailableGoods(
        var goodsId: String = "",
        var goodsName: String = "",
        var amount: String = "",
        var currencyCode: String = "",
        var currencySymbol: String = "",
        var orderNum: String = "",
        // 额外信息字段
        var ext: String = ""
) : Parcelable {

    /**
     * Replaces the data-class output, labels it AvailableGoods, and wraps each value in single
     * quotes.
     */
    override fun toString(): String {
        return "AvailableGoods(goodsId='$goodsId', " +
                "goodsName='$goodsName', " +
                "amount='$amount', " +
                "currencyCode='$currencyCode', " +
                "currencySymbol='$currencySymbol', " +
                "orderNum='$orderNum', " +
                "ext='$ext')"
    }
}
