/*
 * Carries the Bugly switch and app id through a Parcel: writeToParcel writes enable as 1 or 0 and
 * then appid, and the Creator reads them back in that same order.
 */
package com.mibeno.crash.config.platform

import android.os.Parcel
import android.os.Parcelable

class PlatformBugly(
    var enable: Boolean = false,
    var appid: String? = ""
): Parcelable {
    override fun toString(): String {
        return "PlatformBugly(enable=$enable, appid=$appid)"
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(if (enable) 1 else 0)
        parcel.writeString(appid)
    }

    class Creator : Parcelable.Creator<PlatformBugly> {
        override fun createFromParcel(parcel: Parcel): PlatformBugly {
            // Any nonzero int reads as enabled; appid may come back null, which its nullable type
            // allows.
            return PlatformBugly(
                parcel.readInt() != 0,
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<PlatformBugly?> {
            return arrayOfNulls(size)
        }

    }
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PlatformBugly> = Creator()
    }
}
