/*
 * Carries a flag, two application ids, a channel and an optional integer appid through an Android
 * Parcel. Fields are written and read in the same order, and appid is stored as a presence int
 * followed by its value, so a null Int survives the round trip instead of being read back as a
 * number.
 */
package com.mibeno.publication.config.publication.snowball

import android.os.Parcel
import android.os.Parcelable

/**
 *
 *雪球信息
 *
 * **/

data class PublicationSnowball(
    var enable : Boolean,
    var original_application_id : String?,
    var application_id : String?,
    var channel : String?,
    var appid : Int?,
):Parcelable{

    /**
     * The defaults give empty ids but leave channel and appid null.
     */
    constructor() : this(false, "", "", null, null)

    override fun describeContents(): Int {
        return 0;
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(if (enable) 1 else 0)
        out.writeString(original_application_id)
        out.writeString(application_id)
        out.writeString(channel)
        // presence flag followed by the value when set
        val appid = this.appid
        if (appid == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(appid)
        }

    }

    class Creator : Parcelable.Creator<PublicationSnowball> {
        override fun createFromParcel(parcel: Parcel): PublicationSnowball = PublicationSnowball(
            parcel.readInt() != 0,
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            if(parcel.readInt() == 0) null else {
                // Reached only when the presence int was nonzero, matching the second writeInt in
                // writeToParcel.
                parcel.readInt()
            })
        override fun newArray(size: Int): Array<PublicationSnowball?> = arrayOfNulls(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PublicationSnowball> = Creator()
    }
}
