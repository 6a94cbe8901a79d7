/*
 * Carries one nullable string through a Parcel; writeString and readString preserve null, so an
 * unset value stays null after a round trip.
 */
package com.mibeno.login.config

import android.os.Parcel
import android.os.Parcelable

data class PublicationLoginConfig(
    var google_server_client_id: String? = null,
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(google_server_client_id)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PublicationLoginConfig> {
        override fun createFromParcel(parcel: Parcel): PublicationLoginConfig {
            return PublicationLoginConfig(parcel.readString())
        }

        override fun newArray(size: Int): Array<PublicationLoginConfig?> {
            return arrayOfNulls(size)
        }
    }
}
