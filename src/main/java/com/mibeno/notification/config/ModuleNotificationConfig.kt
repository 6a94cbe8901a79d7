/*
 * Holds the optional FCM settings and stores them in a Parcel behind a presence flag.
 * writeToParcel writes 0 when fcm is null; otherwise it writes 1 and then PlatformFCM's own
 * fields. createFromParcel reads the flag first and reads the fields only after a 1, so both sides
 * must keep this order.
 */
package com.mibeno.notification.config

import android.os.Parcel
import android.os.Parcelable
import com.mibeno.notification.config.platform.PlatformFCM

data class ModuleNotificationConfig(
    var fcm: PlatformFCM? = null
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (fcm == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            fcm!!.writeToParcel(parcel, flags)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ModuleNotificationConfig> {
        override fun createFromParcel(parcel: Parcel): ModuleNotificationConfig {
            return ModuleNotificationConfig(parcel.readInt().let {
                // A flag of 0 means no FCM fields follow, so nothing more is read.
                if (it == 0) {
                    null
                } else {
                    PlatformFCM.CREATOR.createFromParcel(parcel)
                }
            })
        }

        override fun newArray(size: Int): Array<ModuleNotificationConfig?> {
            return arrayOfNulls(size)
        }
    }
}
