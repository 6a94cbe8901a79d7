/*
 * Holds a show probability, a main and an H5 ad unit ID, and a banner gravity string as mutable
 * fields, and carries them through an Android Parcel. The fields go into and out of the Parcel in
 * one fixed order. equals and hashCode cover all four fields, and null counts as a value of its
 * own.
 */
package com.mibeno.advertise.config.platform

import android.os.Parcel
import android.os.Parcelable

data class MaxAdParams(
    var probability_show: Int = 0,
    var ad_unit_id: String? = null,
    var h5_ad_unit_id: String? = null,
    var banner_gravity: String? = null,
) : Parcelable {

    companion object CREATOR : Parcelable.Creator<MaxAdParams> {
        override fun createFromParcel(parcel: Parcel): MaxAdParams {
            return MaxAdParams(
                parcel.readInt(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
            )
        }

        override fun newArray(size: Int): Array<MaxAdParams?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Each constructor leaves any value it does not receive as null, so MaxAdParams() equals
     * MaxAdParams(0, null).
     */
    constructor() : this(0, null, null, null)
    constructor(probability_show: Int, ad_unit_id: String?) : this(
        probability_show,
        ad_unit_id, null, null
    )

    constructor(probability_show: Int, ad_unit_id: String?, h5_ad_unit_id: String?) : this(
        probability_show,
        ad_unit_id,
        h5_ad_unit_id,
        null
    )

    override fun toString(): String {
        return "MaxAdParams(probability_show=$probability_show, ad_unit_id=$ad_unit_id, h5_ad_unit_id=$h5_ad_unit_id, banner_gravity=$banner_gravity)"
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other is MaxAdParams) {
            if (probability_show != other.probability_show) return false
            if (ad_unit_id != other.ad_unit_id) return false
            if (h5_ad_unit_id != other.h5_ad_unit_id) return false
            if (banner_gravity != other.banner_gravity) return false
            return true
        }
        return false
    }

    /**
     * Null strings add 0. For example, with probability 2 and all strings null, the result is
     * 2*31*31*31 = 59582.
     */
    override fun hashCode(): Int {
        var result = probability_show
        result = 31 * result + (ad_unit_id?.hashCode() ?: 0)
        result = 31 * result + (h5_ad_unit_id?.hashCode() ?: 0)
        result = 31 * result + (banner_gravity?.hashCode() ?: 0)
        return result
    }

    /**
     * The order must match createFromParcel: one int, then three strings.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(probability_show)
        parcel.writeString(ad_unit_id)
        parcel.writeString(h5_ad_unit_id)
        parcel.writeString(banner_gravity)
    }
}
