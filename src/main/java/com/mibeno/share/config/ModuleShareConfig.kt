/*
 * Holds an optional Facebook share setting and carries it across an Android Parcel. writeToParcel
 * writes an int marker, 0 when absent and 1 when present, and then the nested object's own fields.
 * Creator.createFromParcel reads that marker first and only then hands the parcel to
 * PlatformFacebookShare.CREATOR, so both sides must keep this order.
 */
package com.mibeno.share.config

import android.os.Parcel
import android.os.Parcelable

import com.mibeno.share.config.platform.PlatformFacebookShare

class ModuleShareConfig(
    var facebook_share: PlatformFacebookShare? = null
) : Parcelable {
    class Creator : Parcelable.Creator<ModuleShareConfig> {
        override fun createFromParcel(parcel: Parcel): ModuleShareConfig {
            val config = ModuleShareConfig()
            // A marker of 0 gives null; any other value makes the nested creator read from the
            // parcel's current position.
            config.facebook_share = if (parcel.readInt() == 0) null else PlatformFacebookShare.CREATOR.createFromParcel(parcel)
            return config
        }

        override fun newArray(size: Int): Array<ModuleShareConfig?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ModuleShareConfig> = Creator()
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        if (this.facebook_share == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            this.facebook_share!!.writeToParcel(dest, flags)
        }
    }

    override fun toString(): String {
        return "ModuleShareConfig(facebook_share=$facebook_share)"
    }


}
