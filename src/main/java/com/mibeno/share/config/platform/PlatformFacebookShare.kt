/*
 * Holds an enable flag and two nullable strings, and parcels them as an int followed by two
 * strings. createFromParcel reads them back in exactly that order, so reordering either side
 * breaks the other.
 */
package com.mibeno.share.config.platform

import android.os.Parcel
import android.os.Parcelable

data class PlatformFacebookShare(
    var enable: Boolean = false,
    var appid: String? = "",
    var client_token: String? = ""
) :  Parcelable{

    class Creator : Parcelable.Creator<PlatformFacebookShare> {
        override fun createFromParcel(parcel: Parcel): PlatformFacebookShare {
            return PlatformFacebookShare(
                enable = parcel.readInt() != 0,
                appid =parcel.readString(),
                client_token =parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<PlatformFacebookShare?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PlatformFacebookShare> = Creator()
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(if (this.enable) 1 else 0)
        dest.writeString(this.appid)
        dest.writeString(this.client_token)
    }

}
