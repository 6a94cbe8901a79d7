/*
 * Identifies a share channel by name and numeric code. It is Parcelable, so it can be passed in a
 * Parcel, for example as an Intent extra.
 */
package com.tallanex.minigameshare.share

import android.os.Parcel
import android.os.Parcelable

data class ShareMediation(
    val mediationName: String,
    val mediationCode: Int
) : Parcelable {

    override fun toString(): String {
        return "ShareMediation(mediationName='$mediationName', mediationCode=$mediationCode)"
    }

    companion object {
        @JvmField val CREATOR: Parcelable.Creator<ShareMediation> = Creator()
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(mediationName)
        parcel.writeInt(mediationCode)
    }

    class Creator : Parcelable.Creator<ShareMediation> {
        override fun createFromParcel(parcel: Parcel): ShareMediation {
            // Reads fields in the same order writeToParcel writes them. readString is asserted
            // non-null so it fits the non-null property.
            return ShareMediation(parcel.readString()!!, parcel.readInt())
        }

        override fun newArray(size: Int): Array<ShareMediation?> {
            return arrayOfNulls(size)
        }
    }

}
