/*
 * Holds an admob_id string and two optional TranssionAdParams, banner and float, and moves them
 * through a Parcel. writeToParcel writes the id, then for each params object an int marker (0 for
 * null, 1 for present) followed by that object's fields only when present.
 * Creator.createFromParcel reads in exactly that order, so the two methods must change together.
 */
package com.mibeno.advertise.config.publication.transsion

import android.os.Parcel
import android.os.Parcelable

data class TranssionAdInfo(
    var admob_id: String,
    var banner: TranssionAdParams?,
    var float: TranssionAdParams?
): Parcelable {
    /**
     * The no-arg constructor fills banner and float with default params, not nulls.
     */
    constructor() : this("", TranssionAdParams(), TranssionAdParams())

    override fun toString(): String {
        return "TranssionAdInfo(admob_id='$admob_id', banner=$banner, float=$float)"
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(admob_id)
        // Without the marker, the reader could not tell whether params data follows, and every
        // later read would be misaligned.
        if (banner == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            banner!!.writeToParcel(parcel, flags)
        }
        if (float == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            float!!.writeToParcel(parcel, flags)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<TranssionAdInfo> {
        override fun createFromParcel(parcel: Parcel): TranssionAdInfo {
            return TranssionAdInfo(
                parcel.readString()!!,
                run {
                    // A nonzero marker means three params fields follow, and
                    // TranssionAdParams.CREATOR consumes them.
                    if(parcel.readInt() == 0) {
                        null
                    } else {
                        TranssionAdParams.CREATOR.createFromParcel(parcel)
                    }
                },
                run {
                    if(parcel.readInt() == 0) {
                        null
                    } else {
                        TranssionAdParams.CREATOR.createFromParcel(parcel)
                    }
                },
            )
        }

        override fun newArray(size: Int): Array<TranssionAdInfo?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<TranssionAdInfo> = Creator()
    }
}
