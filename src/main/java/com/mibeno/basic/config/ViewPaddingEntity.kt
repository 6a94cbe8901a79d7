/*
 * Parcelable holder of three padding values, written to and read from a Parcel in the fixed order
 * start, end, bottom.
 */
package com.mibeno.basic.config

import android.os.Parcel
import android.os.Parcelable

/**
 *@Description Inner padding settings of a view (start, end, bottom)
 */
data class ViewPaddingEntity(val start:Int,val end:Int,val bottom:Int): Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Write order must match the read order in createFromParcel; reordering either side swaps
     * values.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(start)
        out.writeInt(end)
        out.writeInt(bottom)
    }

    class Creator : Parcelable.Creator<ViewPaddingEntity> {
        override fun createFromParcel(parcel: Parcel): ViewPaddingEntity =
            ViewPaddingEntity(parcel.readInt(), parcel.readInt(), parcel.readInt())

        override fun newArray(size: Int): Array<ViewPaddingEntity?> =
            arrayOfNulls(size)
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<ViewPaddingEntity> = Creator()
    }
}
