/*
 * Holds one tracking event's name and code, and makes it Parcelable so it can travel in Android
 * Parcels.
 */
package com.mibeno.track.config

import android.os.Parcel
import android.os.Parcelable

data class TrackEventConfig(
    var event_name: String? = "",
    var event_code: String? = ""
): Parcelable {
    /**
     * Reads the fields in the same order writeToParcel writes them; reordering either side would
     * swap name and code.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString()) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(event_name)
        parcel.writeString(event_code)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<TrackEventConfig> {
        override fun createFromParcel(parcel: Parcel): TrackEventConfig {
            return TrackEventConfig(parcel)
        }

        override fun newArray(size: Int): Array<TrackEventConfig?> {
            return arrayOfNulls(size)
        }
    }
}
