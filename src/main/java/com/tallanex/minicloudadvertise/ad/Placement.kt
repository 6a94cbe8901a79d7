/*
 * Holds one ad placement's id, name, default flag and reward, and writes it to and reads it back
 * from an Android Parcel.
 */
package com.tallanex.minicloudadvertise.ad

import android.os.Parcel
import android.os.Parcelable

data class Placement(
    val placementId: Int,
    val placementName: String,
    val isDefault: Boolean,
    val rewardName: String,
    val rewardAmount: Int
) : Parcelable {
    override fun toString(): String {
        return "Placement(placementId=$placementId, placementName='$placementName', isDefault=$isDefault, " +
                "rewardName='$rewardName', rewardAmount=$rewardAmount)"
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Fields are written in declaration order, with the Boolean as 1 or 0. createFromParcel must
     * read them in exactly this order, or values land in the wrong fields.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(placementId)
        parcel.writeString(placementName)
        parcel.writeInt(if (isDefault) 1 else 0)
        parcel.writeString(rewardName)
        parcel.writeInt(rewardAmount)
    }

    companion object CREATOR : Parcelable.Creator<Placement> {
        /**
         * Any nonzero int reads back as true. Each !! throws if that string slot holds null.
         */
        override fun createFromParcel(parcel: Parcel): Placement {
            return Placement(
                parcel.readInt(),
                parcel.readString()!!,
                parcel.readInt() != 0,
                parcel.readString()!!,
                parcel.readInt()
            )
        }

        override fun newArray(size: Int): Array<Placement?> {
            return arrayOfNulls(size)
        }
    }
}
