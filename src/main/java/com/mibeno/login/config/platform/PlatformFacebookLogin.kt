/*
 * Holds the Facebook login switch, app id and client token, and writes them to an Android Parcel
 * so the config can travel as a Parcelable. The nested Creator rebuilds an instance by reading the
 * fields back in the same order.
 */
package com.mibeno.login.config.platform

import android.os.Parcel
import android.os.Parcelable

data class PlatformFacebookLogin(

    var enable:         Boolean = false,
    var appid:          String? = "",
    var client_token:   String? = "",

) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        // The Boolean is written as 1 or 0, and createFromParcel reads any non-zero int as true,
        // so the read order there must stay in step with this write order.
        out.writeInt(if (enable) 1 else 0)
        out.writeString(appid)
        out.writeString(client_token)
    }

    class Creator : Parcelable.Creator<PlatformFacebookLogin> {
        override fun createFromParcel(parcel: Parcel): PlatformFacebookLogin {
            return PlatformFacebookLogin(
                parcel.readInt() != 0,
                parcel.readString(),
                parcel.readString(),
            )
        }

        override fun newArray(size: Int): Array<PlatformFacebookLogin?> {
            return arrayOfNulls(size)
        }

    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PlatformFacebookLogin> = Creator()
    }

}
