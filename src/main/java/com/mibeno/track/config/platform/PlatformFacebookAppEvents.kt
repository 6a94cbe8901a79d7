/*
 * Holds an on/off switch and two string settings for the Facebook app events platform, and carries
 * them across an Android Parcel. writeToParcel writes the switch as an int and then the two
 * strings, and CREATOR.createFromParcel reads them back in that same order. A field added or moved
 * in one method must be matched in the other.
 */
package com.mibeno.track.config.platform

import android.os.Parcel
import android.os.Parcelable

/**
 * Facebook参数配置
 * @param enable Boolean 是否启用
 * @param appid String appid
 * @param client_token String client token
 */
data class PlatformFacebookAppEvents(
    var enable: Boolean = false,
    var appid: String? = "",
    var client_token: String? = ""
) : Parcelable {

    override fun toString(): String {
        return "PlatformFacebook(enable=$enable, appid=$appid, client_token=$client_token)"
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // A boolean goes out as 1 or 0, and reading treats any nonzero int as true.
        parcel.writeInt(if (enable) 1 else 0)
        parcel.writeString(appid)
        parcel.writeString(client_token)
    }

    companion object CREATOR : Parcelable.Creator<PlatformFacebookAppEvents> {
        override fun createFromParcel(parcel: Parcel): PlatformFacebookAppEvents {
            // A string written as null comes back as null, so these fields may be null even though
            // they default to empty strings.
            return PlatformFacebookAppEvents(
                parcel.readInt() != 0,
                parcel.readString(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<PlatformFacebookAppEvents?> {
            return arrayOfNulls(size)
        }
    }
}
