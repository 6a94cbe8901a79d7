package com.mibeno.mall.config

import android.os.Parcel
import android.os.Parcelable

import com.mibeno.mall.config.platform.PlatformGoogleReview
import com.mibeno.mall.config.platform.PlatformGoogleUpdate

/**
 * ModuleMallConfig 平台配置信息
 */
class ModuleMallConfig(
    //Google 应用内更新配置
    var google_update: PlatformGoogleUpdate? = null,
    //Google 评分配置
    var google_review: PlatformGoogleReview? = null
) : Parcelable {

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ModuleMallConfig> = object :
            Parcelable.Creator<ModuleMallConfig> {
            /**
             * Create a new instance of the Parcelable class, instantiating it
             * from the given Parcel whose data had previously been written by
             * [Parcelable.writeToParcel].
             *
             * @param p The Parcel to read the object's data from.
             * @return Returns a new instance of the Parcelable class.
             */
            override fun createFromParcel(p: Parcel): ModuleMallConfig {
                // Reads follow writeToParcel exactly: a presence flag and fields for update first,
                // then the same for review. Named arguments here are evaluated in source order.
                return ModuleMallConfig(
                    google_update = if (p.readInt() == 0) null
                    else PlatformGoogleUpdate.CREATOR.createFromParcel(p),
                    google_review = if (p.readInt() == 0) null
                    else PlatformGoogleReview.CREATOR.createFromParcel(p)
                )
            }

            /**
             * Create a new array of the Parcelable class.
             *
             * @param size Size of the array.
             * @return Returns an array of the Parcelable class, with every entry
             * initialized to null.
             */
            override fun newArray(size: Int): Array<ModuleMallConfig?> {
                return arrayOfNulls(size)
            }
        }
    }

    override fun toString(): String {
        return "ModuleMallConfig(google_update=$google_update, google_review=$google_review)"
    }

    override fun describeContents(): Int = 0

    /**
     * Each nested config is preceded by an int flag, 0 for null and 1 when its fields follow. For
     * example, with only review set the parcel holds 0, 1, enable, interval.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.apply {
            //update 序列化
            if (google_update == null) {
                writeInt(0)
            } else {
                writeInt(1)
                // The !! is needed because a mutable var property cannot be smart-cast after the
                // null check.
                google_update!!.writeToParcel(dest, flags)
            }
            //review 序列化
            if (google_review == null) {
                writeInt(0)
            } else {
                writeInt(1)
                google_review!!.writeToParcel(dest, flags)
            }
        }
    }
}
