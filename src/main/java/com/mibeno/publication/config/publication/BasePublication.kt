/*
 * Holds an on/off flag and two application ids, and moves them through an Android Parcel.
 * writeToParcel and Creator.createFromParcel must use the same order: an int for enable, then the
 * two strings.
 */
package com.mibeno.publication.config.publication

import android.os.Parcel
import android.os.Parcelable

/**
 * 基本信息
 *
 * **/

data class BasePublication(
    var enable : Boolean = false,
    var original_application_id : String? = null,
    var application_id : String? = null,
): Parcelable {

    /**
     * The no-argument form sets both ids to empty strings rather than null.
     */
    constructor() : this(false, "", "")

    override fun describeContents(): Int {
        return 0;
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(if (enable) 1 else 0)
        out.writeString(original_application_id)
        out.writeString(application_id)
    }

    class Creator : Parcelable.Creator<BasePublication> {
        /**
         * Any nonzero int reads back as true, so 1 and 5 both give enable = true.
         */
        override fun createFromParcel(parcel: Parcel): BasePublication = BasePublication(
            parcel.readInt() != 0,
            parcel.readString(),
            parcel.readString())
        override fun newArray(size: Int): Array<BasePublication?> = arrayOfNulls(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<BasePublication> = Creator()
    }
}
