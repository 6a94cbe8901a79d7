/*
 * Holds one purchasable goods entry as seven string fields that can be passed through an Android
 * Parcel. writeToParcel writes the fields in declaration order, and the Parcel constructor reads
 * them back in that same order, so the two must change together. Android uses CREATOR to rebuild
 * instances from a Parcel.
 */
package com.tallanex.minigamepay.pay

import android.os.Parcel
import android.os.Parcelable

data class AvailableGoods(

    var goodsId: String = "",

    var goodsName: String = "",

    var amount: String = "",

    var currencyCode: String = "",

    var currencySymbol: String = "",

    var orderNum: String = "",

    var ext: String = ""

) : Parcelable {

    /**
     * Each readString result is asserted non-null with !!, so a parcel holding a null string in
     * any slot throws instead of building an object.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!
    )

    override fun toString(): String {
        return "AvailableGoods(goodsId='$goodsId', goodsName='$goodsName', amount='$amount', currencyCode='$currencyCode', currencySymbol='$currencySymbol', orderNum='$orderNum', ext='$ext')"
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(goodsId)
        parcel.writeString(goodsName)
        parcel.writeString(amount)
        parcel.writeString(currencyCode)
        parcel.writeString(currencySymbol)
        parcel.writeString(orderNum)
        parcel.writeString(ext)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<AvailableGoods> {
        override fun createFromParcel(parcel: Parcel): AvailableGoods {
            return AvailableGoods(parcel)
        }

        override fun newArray(size: Int): Array<AvailableGoods?> {
            return arrayOfNulls(size)
        }
    }

}
