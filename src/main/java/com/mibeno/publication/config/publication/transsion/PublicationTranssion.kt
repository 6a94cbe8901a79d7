/*
 * Groups a flag, two application ids, three social sign-in strings and a nested TranssionAdInfo,
 * and sends them through an Android Parcel. Both sides use one int, then five strings, then the
 * nested Parcelable, all in the same order, so adding a field means changing writeToParcel and
 * createFromParcel together.
 */
package com.mibeno.publication.config.publication.transsion

import android.os.Parcel
import android.os.Parcelable
import com.mibeno.advertise.config.publication.transsion.TranssionAdInfo

/**
 *
 *传音信息
 *
 * **/

data class PublicationTranssion(
    var enable: Boolean,
    var original_application_id: String?,
    var application_id: String?,
    var facebook_id: String? = null,
    var facebook_client_token: String? = null,
    var google_server_client_id: String? = null,
    var transsion_ad : TranssionAdInfo? = null,
) : Parcelable {

    /**
     * The no-argument form fills every string with empty text and builds a fresh TranssionAdInfo
     * instead of leaving it null.
     */
    constructor() : this(false, "", "", "", "", "", TranssionAdInfo())

    override fun describeContents(): Int {
        return 0;
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(if (enable) 1 else 0)
        out.writeString(original_application_id)
        out.writeString(application_id)
        out.writeString(facebook_id)
        out.writeString(facebook_client_token)
        out.writeString(google_server_client_id)
        // writeParcelable records the nested object's class name first, so a null ad is still
        // written and reads back as null.
        out.writeParcelable(transsion_ad,flags)
    }

    class Creator : Parcelable.Creator<PublicationTranssion> {
        override fun createFromParcel(parcel: Parcel): PublicationTranssion = PublicationTranssion(
            parcel.readInt() != 0,
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readParcelable(PublicationTranssion::class.java.classLoader)
            )
        override fun newArray(size: Int): Array<PublicationTranssion?> = arrayOfNulls(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PublicationTranssion> = Creator()
    }
}
