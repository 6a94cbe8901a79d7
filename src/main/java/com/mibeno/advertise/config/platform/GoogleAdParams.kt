/*
 * Holds a show probability, a main and an H5 ad unit ID, and banner gravity and size strings, all
 * as mutable fields, and carries them through an Android Parcel. The five fields are written and
 * read back in one fixed order. equals and hashCode cover all five fields, and null counts as a
 * value of its own.
 */
package com.mibeno.advertise.config.platform

import android.os.Parcel
import android.os.Parcelable

data class GoogleAdParams(
    var probability_show: Int = 0,
    var ad_unit_id: String? = null,
    var h5_ad_unit_id: String? = null,
    var banner_gravity: String? = null,
    var banner_size: String? = null,
) : Parcelable {
    companion object CREATOR : Parcelable.Creator<GoogleAdParams> {
        override fun createFromParcel(parcel: Parcel): GoogleAdParams {
            // Every string is read back as nullable, so a null written by writeString comes back
            // as null.
            return GoogleAdParams(
                parcel.readInt(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
            )
        }

        override fun newArray(size: Int): Array<GoogleAdParams?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Unlike the primary constructor's defaults, this no-argument form sets both ad unit IDs to
     * empty strings instead of null. So GoogleAdParams() does not equal
     * GoogleAdParams(probability_show = 0), which leaves them null.
     */
    constructor() : this(0, "", "", null, null)
    constructor(probability_show: Int, ad_unit_id: String?) : this(
        probability_show,
        ad_unit_id,
        null,
        null,
        null
    )

    constructor(probability_show: Int, ad_unit_id: String?, h5_ad_unit_id: String?) : this(
        probability_show,
        ad_unit_id,
        h5_ad_unit_id,
        null,
        null
    )

    override fun toString(): String {
        return "AdmobAdParams(probability_show=$probability_show, ad_unit_id=$ad_unit_id, h5_ad_unit_id=$h5_ad_unit_id, banner_gravity=$banner_gravity, banner_size=$banner_size)"
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other is GoogleAdParams) {
            if (probability_show != other.probability_show) return false
            if (ad_unit_id != other.ad_unit_id) return false
            if (h5_ad_unit_id != other.h5_ad_unit_id) return false
            if (banner_gravity != other.banner_gravity) return false
            if (banner_size != other.banner_size) return false
            return true
        }
        return false
    }

    /**
     * Every field is a var, so changing one after the object has gone into a hash-based collection
     * changes this hash, and the entry can no longer be found.
     */
    override fun hashCode(): Int {
        var result = probability_show
        result = 31 * result + (ad_unit_id?.hashCode() ?: 0)
        result = 31 * result + (h5_ad_unit_id?.hashCode() ?: 0)
        result = 31 * result + (banner_gravity?.hashCode() ?: 0)
        result = 31 * result + (banner_size?.hashCode() ?: 0)
        return result
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(probability_show)
        parcel.writeString(ad_unit_id)
        parcel.writeString(h5_ad_unit_id)
        parcel.writeString(banner_gravity)
        parcel.writeString(banner_size)
    }
}
