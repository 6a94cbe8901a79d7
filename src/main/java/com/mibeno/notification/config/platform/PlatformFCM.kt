/*
 * Holds FCM settings: an on/off switch and a permission-request interval that defaults to 2. They
 * are written to a Parcel as two ints, enable as 1 or 0 and then the interval, and read back in
 * that same order.
 */
package com.mibeno.notification.config.platform

import android.os.Parcel
import android.os.Parcelable

data class PlatformFCM(
    var enable: Boolean = false,
    var request_permission_interval: Int = 2,
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(if (enable) 1 else 0)
        parcel.writeInt(request_permission_interval)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PlatformFCM> {
        override fun createFromParcel(parcel: Parcel): PlatformFCM {
            return PlatformFCM(
                enable = parcel.readInt() != 0,
                request_permission_interval = parcel.readInt()
            )
        }

        override fun newArray(size: Int): Array<PlatformFCM?> {
            return arrayOfNulls(size)
        }
    }
}
