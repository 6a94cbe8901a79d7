/*
 * Holds one unconsumed purchase order. Gson reads it from JSON, where keys such as thirdUid, id
 * and thirdOrderId fill differently named properties. It is Parcelable, so it can be passed
 * between Android components.
 */
package com.mibeno.pay.config.pay

import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import kotlinx.parcelize.Parcelize

@Parcelize
data class SupportUnConsumeOrder(
    @SerializedName("thirdUid") var userId: String?,
    @SerializedName("id") var cpOrderId: String?,
    @SerializedName("thirdOrderId") var sdkOrderId: String?,
    var productId: String?,
    @SerializedName("thirdPlatformId") var payType: String?,
    var gameId: String?, //应用id
    var orderState: Int, //订单状态
    var quantity: Int,  //数量
    var ext: String?
) : Parcelable {
    /**
     * Prints under the name UnConsumeOrder rather than the class name, listing every field.
     */
    override fun toString(): String {
        return "UnConsumeOrder(userId=$userId, cpOrderId=$cpOrderId, sdkOrderId=$sdkOrderId, productId=$productId, payType=$payType, gameId=$gameId, orderState=$orderState, quantity=$quantity, ext=$ext)"
    }
}
