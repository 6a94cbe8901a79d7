/*
 * Holds the Google login switch and server client id, and writes them to an Android Parcel so the
 * config can travel as a Parcelable. The nested Creator reads them back in write order.
 */
package com.mibeno.login.config.platform

import android.os.Parcel
import android.os.Parcelable

data class PlatformGoogleLogin(

    var enable:             Boolean = false,
    var server_client_id:   String? = "",


    ) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        // Written as 1 or 0 and read back with a non-zero check, before the id, so both sides must
        // keep this order.
        out.writeInt(if (enable) 1 else 0)
        // LoginHelper may overwrite this value before passing the config to the adapter.
        out.writeString(server_client_id)
    }

    class Creator : Parcelable.Creator<PlatformGoogleLogin> {
        override fun createFromParcel(parcel: Parcel): PlatformGoogleLogin {
            return PlatformGoogleLogin(
                parcel.readInt() != 0,
                parcel.readString(),
                )
        }
        override fun newArray(size: Int): Array<PlatformGoogleLogin?> {
            return arrayOfNulls(size)
        }

    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PlatformGoogleLogin> = Creator()
    }

}
