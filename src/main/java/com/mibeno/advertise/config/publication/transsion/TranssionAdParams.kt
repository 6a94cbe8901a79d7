/*
 * Stores a gravity string and two integer percentages, and writes them to a Parcel as one string
 * followed by two ints, which Creator reads back in the same order. It writes no null markers of
 * its own; TranssionAdInfo writes them before it calls writeToParcel here. The secondary
 * constructors fill omitted values with an empty string or 0.
 */
package com.mibeno.advertise.config.publication.transsion

import android.os.Parcel
import android.os.Parcelable

data class TranssionAdParams(
    var banner_gravity: String,
    var percentage_x: Int,
    var percentage_y: Int
) : Parcelable {
    @Suppress("unused")
    constructor() : this("", 0, 0)
    @Suppress("unused")
    constructor(banner_gravity: String) : this(banner_gravity, 0, 0)
    @Suppress("unused")
    constructor(percentage_x: Int, percentage_y: Int) : this("", percentage_x, percentage_y)

    override fun toString(): String {
        return "TranssionAdParams(banner_gravity='$banner_gravity', percentage_x=$percentage_x, percentage_y=$percentage_y)"
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(banner_gravity)
        parcel.writeInt(percentage_x)
        parcel.writeInt(percentage_y)
    }

    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<TranssionAdParams> {
        override fun createFromParcel(parcel: Parcel): TranssionAdParams {
            // Reads string, then x, then y, matching the write order; the !! throws if the string
            // read is null.
            return TranssionAdParams(
                parcel.readString()!!,
                parcel.readInt(),
                parcel.readInt(),
            )
        }

        override fun newArray(size: Int): Array<TranssionAdParams?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<TranssionAdParams> = Creator()
    }
}
