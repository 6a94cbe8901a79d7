package com.mibeno.mall.config.platform

import android.os.Parcel
import android.os.Parcelable

/**
 * GoogleReview 配置（Google 评分）
 */
data class PlatformGoogleReview(
    //是否开启
    var enable: Boolean = false,
    //自动评分触发间隔 默认：1
    var auto_review_interval: Int = 1,
) : Parcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PlatformGoogleReview> = object :
            Parcelable.Creator<PlatformGoogleReview> {
            /**
             * Create a new instance of the Parcelable class, instantiating it
             * from the given Parcel whose data had previously been written by
             * [Parcelable.writeToParcel].
             *
             * @param p The Parcel to read the object's data from.
             * @return Returns a new instance of the Parcelable class.
             */
            override fun createFromParcel(p: Parcel): PlatformGoogleReview {
                // The read order must match writeToParcel, enable then auto_review_interval.
                // Swapping either side shifts every later read in the parcel.
                return PlatformGoogleReview(
                    enable = p.readInt() != 0,
                    auto_review_interval = p.readInt(),
                )
            }

            /**
             * Create a new array of the Parcelable class.
             *
             * @param size Size of the array.
             * @return Returns an array of the Parcelable class, with every entry
             * initialized to null.
             */
            override fun newArray(size: Int): Array<PlatformGoogleReview?> {
                return arrayOfNulls(size)
            }
        }
    }

    override fun describeContents(): Int = 0

    /**
     * The Boolean is written as an int, 1 for true and 0 for false. On read, any nonzero value
     * becomes true.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.run {
            //enable
            writeInt(if (enable) 1 else 0)
            //auto_review_interval
            writeInt(auto_review_interval)
        }
    }
}
