/*
 * Describes one ad placement by ID, name, default flag, reward name and reward amount, and carries
 * it through an Android Parcel. A Parcel is read back in sequence with no field tags, so
 * writeToParcel and CREATOR.createFromParcel must handle the same five fields in the same order.
 * equals and hashCode both cover all five fields, so two placements match only when every value
 * matches.
 */
package com.mibeno.advertise.config.advertise

import android.os.Parcel
import android.os.Parcelable

data class AdvertisePlacement(
    /*
     * Placement ID.
     * Notes: It is key of advertise '广告位置ID'
     */
    val placementId: Int,
    /*
     * Placement Name. Notes: It is placement name '广告位置名称'
     */
    val placementName: String,
    /*
     * The default configuration of ad placement.
     */
    val isDefault: Boolean,
    /*
     * Reward name.
     */
    val rewardName: String,
    /*
     * Reward amount.
     */
    val rewardAmount: Int
) : Parcelable {
    companion object CREATOR : Parcelable.Creator<AdvertisePlacement> {
        override fun createFromParcel(parcel: Parcel): AdvertisePlacement {
            // Both strings are asserted non-null. That holds for data written by writeToParcel,
            // because both String fields are non-nullable. Any nonzero int read for the flag
            // becomes true.
            return AdvertisePlacement(
                parcel.readInt(),
                parcel.readString()!!,
                parcel.readInt() != 0,
                parcel.readString()!!,
                parcel.readInt()
            )
        }

        override fun newArray(size: Int): Array<AdvertisePlacement?> {
            return arrayOfNulls(size)
        }
    }

    override fun toString(): String {
        return "Placement(placementId=$placementId, placementName='$placementName', isDefault=$isDefault, rewardName='$rewardName', rewardAmount=$rewardAmount)"
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(placementId)
        parcel.writeString(placementName)
        // The Boolean is stored as 1 or 0 because createFromParcel decodes it with readInt.
        parcel.writeInt(if (isDefault) 1 else 0)
        parcel.writeString(rewardName)
        parcel.writeInt(rewardAmount)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AdvertisePlacement) return false
        if (placementId != other.placementId) return false
        if (placementName != other.placementName) return false
        if (isDefault != other.isDefault) return false
        if (rewardName != other.rewardName) return false
        if (rewardAmount != other.rewardAmount) return false
        return true
    }

    /**
     * The flag adds 1 or 0 at its step, so placements that differ only in isDefault get different
     * hashes.
     */
    override fun hashCode(): Int {
        var result = placementId
        result = 31 * result + placementName.hashCode()
        result = 31 * result + (if (isDefault) 1 else 0)
        result = 31 * result + rewardName.hashCode()
        result = 31 * result + rewardAmount
        return result
    }
}
