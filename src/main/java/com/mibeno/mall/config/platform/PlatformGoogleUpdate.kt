package com.mibeno.mall.config.platform

import android.os.Parcel
import android.os.Parcelable

/**
 * GoogleUpdate 配置（Google 应用内更新）
 */
data class PlatformGoogleUpdate(
    //是否开启
    var enable: Boolean = false,
    //应用内灵活更新延迟 默认：0
    var flexible_delay: Int = 0,
    //使用应用内强制更新的版本号列表
    var update_immediately: ArrayList<String>? = arrayListOf()
) : Parcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PlatformGoogleUpdate> = object :
            Parcelable.Creator<PlatformGoogleUpdate> {
            /**
             * Create a new instance of the Parcelable class, instantiating it
             * from the given Parcel whose data had previously been written by
             * [Parcelable.writeToParcel].
             *
             * @param p The Parcel to read the object's data from.
             * @return Returns a new instance of the Parcelable class.
             */
            override fun createFromParcel(p: Parcel): PlatformGoogleUpdate {
                // The order matches writeToParcel: enable, flexible_delay, then the list. A null
                // update_immediately comes back as null rather than as an empty list.
                return PlatformGoogleUpdate(
                    enable = p.readInt() != 0,
                    flexible_delay = p.readInt(),
                    update_immediately = p.createStringArrayList(),
                )
            }

            /**
             * Create a new array of the Parcelable class.
             *
             * @param size Size of the array.
             * @return Returns an array of the Parcelable class, with every entry
             * initialized to null.
             */
            override fun newArray(size: Int): Array<PlatformGoogleUpdate?> {
                return arrayOfNulls(size)
            }
        }
    }

    override fun describeContents(): Int = 0

    /**
     * The list must be written last, because createStringArrayList reads it after both ints.
     * Adding a field before it would require the same change in createFromParcel.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.run {
            //enable
            writeInt(if (enable) 1 else 0)
            //flexible_delay
            writeInt(flexible_delay)
            //update_immediately
            writeStringList(update_immediately)
        }
    }
}
