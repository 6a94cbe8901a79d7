/*
 * Holds a Google ad configuration (an enable flag, an app id and four optional GoogleAdParams
 * slots) and converts it to and from an Android Parcel. writeToParcel and Creator.createFromParcel
 * must handle the fields in one fixed order: the flag, the app id, then splash, interstitial,
 * rewarded_video and banner.
 */
package com.mibeno.advertise.config.platform

import android.os.Parcel
import android.os.Parcelable

data class PlatformGoogleAd(
    var enable: Boolean = false,
    var appid: String? = null,
    var splash: GoogleAdParams? = null,
    var interstitial: GoogleAdParams? = null,
    var rewarded_video: GoogleAdParams? = null,
    val banner: GoogleAdParams? = null
): Parcelable {
    /**
     * Unlike the parameter defaults, this gives an empty app id and four non-null default
     * GoogleAdParams.
     */
    constructor() : this(false, "", GoogleAdParams(), GoogleAdParams(), GoogleAdParams(), GoogleAdParams())

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(if (enable) 1 else 0)
        parcel.writeString(appid)
        // Each slot is written as a presence marker and then its fields. For example, a null
        // splash writes only 0, and the reader then yields null without reading any nested data.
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

    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<PlatformGoogleAd> {
        override fun createFromParcel(parcel: Parcel): PlatformGoogleAd {
            // Kotlin evaluates arguments left to right, so each readInt consumes the marker
            // written just before its nested object.
            return PlatformGoogleAd(parcel.readInt() != 0, parcel.readString(),
                if(parcel.readInt() == 0) null else GoogleAdParams.CREATOR.createFromParcel(parcel),
                if(parcel.readInt() == 0) null else GoogleAdParams.CREATOR.createFromParcel(parcel),
                if(parcel.readInt() == 0) null else GoogleAdParams.CREATOR.createFromParcel(parcel),
                if (parcel.readInt() == 0) null else GoogleAdParams.CREATOR.createFromParcel(parcel)
            )
        }

        override fun newArray(size: Int): Array<PlatformGoogleAd?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PlatformGoogleAd> = Creator()
    }
}
