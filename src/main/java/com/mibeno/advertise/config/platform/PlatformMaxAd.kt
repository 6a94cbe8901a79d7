/*
 * Holds a Max ad configuration (an enable flag, three key strings and four optional MaxAdParams
 * slots) and converts it to and from an Android Parcel. writeToParcel and Creator.createFromParcel
 * share one fixed order: the flag, sdk_key, ad_review_key, admob_id, then splash, interstitial,
 * rewarded_video and banner, each slot prefixed by a presence marker.
 */
package com.mibeno.advertise.config.platform

import android.os.Parcel
import android.os.Parcelable

data class PlatformMaxAd(
    var enable: Boolean = false,
    var sdk_key: String? = null,
    var ad_review_key: String? = null,
    var admob_id: String? = null,
    var splash: MaxAdParams? = null,
    var interstitial: MaxAdParams? = null,
    var rewarded_video: MaxAdParams? = null,
    var banner: MaxAdParams? = null,
): Parcelable {
    /**
     * Leaves all three keys null but fills every slot with a default MaxAdParams, so a fresh
     * instance parcels four 1 markers.
     */
    constructor() : this(false, null, null, null, MaxAdParams(), MaxAdParams(), MaxAdParams(), MaxAdParams())

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(if (enable) 1 else 0)
        parcel.writeString(sdk_key)
        parcel.writeString(ad_review_key)
        parcel.writeString(admob_id)
        // A null slot writes only 0. A present slot writes 1 followed by its own fields, which the
        // reader must consume in full before it reaches the next marker.
        splash?.let {
            parcel.writeInt(1)
            it.writeToParcel(parcel, flags)
        }?: parcel.writeInt(0)
        interstitial?.let {
            parcel.writeInt(1)
            it.writeToParcel(parcel, flags)
        }?: parcel.writeInt(0)
        rewarded_video?.let {
            parcel.writeInt(1)
            it.writeToParcel(parcel, flags)
        }?: parcel.writeInt(0)
        banner?.let {
            parcel.writeInt(1)
            it.writeToParcel(parcel, flags)
        }?: parcel.writeInt(0)
    }

    class Creator : Parcelable.Creator<PlatformMaxAd> {
        override fun createFromParcel(parcel: Parcel): PlatformMaxAd {
            // The read order must mirror writeToParcel, because the three strings carry no tags.
            // Swapping any of these readString calls would silently swap the keys.
            return PlatformMaxAd(parcel.readInt() != 0, parcel.readString(), parcel.readString(), parcel.readString(),
                if (parcel.readInt() == 0) null else MaxAdParams.CREATOR.createFromParcel(parcel),
                if (parcel.readInt() == 0) null else MaxAdParams.CREATOR.createFromParcel(parcel),
                if (parcel.readInt() == 0) null else MaxAdParams.CREATOR.createFromParcel(parcel),
                if (parcel.readInt() == 0) null else MaxAdParams.CREATOR.createFromParcel(parcel))
        }

        override fun newArray(size: Int): Array<PlatformMaxAd?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PlatformMaxAd> = Creator()
    }
}
