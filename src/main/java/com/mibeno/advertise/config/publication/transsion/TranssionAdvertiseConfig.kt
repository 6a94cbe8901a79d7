/*
 * Wraps an on/off flag and an optional TranssionAdInfo, and moves them through a Parcel.
 * writeToParcel writes enable as 1 or 0, then a presence int, then the nested info's data only
 * when it is present. Creator.createFromParcel reads these back in that order and hands the nested
 * part to TranssionAdInfo.CREATOR. The no-arg constructor gives a disabled config with an empty
 * TranssionAdInfo rather than null.
 */
package com.mibeno.advertise.config.publication.transsion

import android.os.Parcel
import android.os.Parcelable

data class TranssionAdvertiseConfig(
    var enable: Boolean,
    var transsion_ad: TranssionAdInfo?
) : Parcelable {
    @Suppress("unused")
    constructor() : this(false, TranssionAdInfo())

    override fun toString(): String {
        // The text uses the label TranssionPublicationConfig, not the class name.
        return "TranssionPublicationConfig(enable=$enable, transsion_ad=$transsion_ad)"
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(if(enable) 1 else 0)
        if (transsion_ad == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            transsion_ad!!.writeToParcel(parcel, flags)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<TranssionAdvertiseConfig> {
        override fun createFromParcel(parcel: Parcel): TranssionAdvertiseConfig {
            return TranssionAdvertiseConfig(
                parcel.readInt() != 0,
                run {
                    if (parcel.readInt() == 0) {
                        null
                    } else {
                        TranssionAdInfo.CREATOR.createFromParcel(parcel)
                    }
                },
            )
        }

        override fun newArray(size: Int): Array<TranssionAdvertiseConfig?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<TranssionAdvertiseConfig> = Creator()
    }
}
