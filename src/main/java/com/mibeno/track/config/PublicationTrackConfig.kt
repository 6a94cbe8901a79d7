/*
 * Parcelable data class holding a publication flag and an optional AthenaTrackConfig, written and
 * read in a fixed order: first the flag, then a presence marker followed by the nested config's
 * fields.
 */
package com.mibeno.track.config

import android.os.Parcel
import android.os.Parcelable
import com.mibeno.track.config.publication.AthenaTrackConfig

data class PublicationTrackConfig(var transsionPublicationEnable:Boolean = false,
                                  var athenaTrackConfig:AthenaTrackConfig? = null):
    Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The Boolean travels as an int, 1 or 0; the reader treats any nonzero value as true.
        parcel.writeInt(if (transsionPublicationEnable) 1 else 0)
        if (athenaTrackConfig == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            athenaTrackConfig!!.writeToParcel(parcel, flags)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PublicationTrackConfig> {
        override fun createFromParcel(parcel: Parcel): PublicationTrackConfig {
            // A 0 marker yields null without reading any AthenaTrackConfig fields.
            return PublicationTrackConfig(
                parcel.readInt() != 0,
                if (parcel.readInt() == 0) null else AthenaTrackConfig.createFromParcel(parcel)
            )
        }

        override fun newArray(size: Int): Array<PublicationTrackConfig?> {
            return arrayOfNulls(size)
        }
    }
}
