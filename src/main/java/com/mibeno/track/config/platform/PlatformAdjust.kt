/*
 * Holds the on/off flag and app key for one tracking platform so Android can pass it through a
 * Parcel. writeToParcel and createFromParcel must use the same field order.
 */
package com.mibeno.track.config.platform

import android.os.Parcel
import android.os.Parcelable

data class PlatformAdjust(
    var enable: Boolean,
    var appkey: String?
) : Parcelable {
    /**
     * The no-arg form starts disabled with an empty key rather than null, giving a blank object
     * that callers fill in field by field.
     */
    constructor() : this(false, "")

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(if (enable) 1 else 0)
        parcel.writeString(appkey)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<PlatformAdjust> {
        /**
         * Reads the flag first and then the key, matching the write order; any nonzero int counts
         * as enabled.
         */
        override fun createFromParcel(parcel: Parcel): PlatformAdjust = PlatformAdjust(
            parcel.readInt() != 0,
            parcel.readString()
        )
        override fun newArray(size: Int): Array<PlatformAdjust?> = arrayOfNulls(size)
    }
}
