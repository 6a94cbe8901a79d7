/*
 * Describes an order not yet consumed, with nullable identifiers, an integer state and a quantity,
 * and can be passed through an Android Parcel. The Parcel constructor must read values in exactly
 * the order writeToParcel writes them: six strings, two ints, then ext.
 */
package com.tallanex.minigamepay.pay

import android.os.Parcel
import android.os.Parcelable

data class UnConsumeOrder(

    var userId: String?,

    var cpOrderId: String?,

    var sdkOrderId: String?,

    var productId: String?,

    var payType: String?,

    var gameId: String?,

    var orderState: Int,

    var quantity: Int,

    var ext: String?

) : Parcelable {

    /**
     * Unlike AvailableGoods, the string fields are nullable, so a null read from the parcel is
     * kept as null rather than throwing.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readString()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(userId)
        parcel.writeString(cpOrderId)
        parcel.writeString(sdkOrderId)
        parcel.writeString(productId)
        parcel.writeString(payType)
        parcel.writeString(gameId)
        // Moving these two ints relative to the strings would misalign every later read.
        parcel.writeInt(orderState)
        parcel.writeInt(quantity)
        parcel.writeString(ext)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<UnConsumeOrder> {
        override fun createFromParcel(parcel: Parcel): UnConsumeOrder {
            return UnConsumeOrder(parcel)
        }

        override fun newArray(size: Int): Array<UnConsumeOrder?> {
            return arrayOfNulls(size)
        }
    }

}
