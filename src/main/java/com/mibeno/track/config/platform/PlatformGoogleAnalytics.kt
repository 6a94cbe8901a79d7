/*
 * Holds the Firebase statistics switch with its dependency and plugin strings, and copies them
 * through an Android Parcel. The write order (switch as an int, dependencies, plugin) is the exact
 * order createFromParcel reads back. Keep both methods in step whenever a field changes, or later
 * values will be read into the wrong fields.
 */
package com.mibeno.track.config.platform

import android.os.Parcel
import android.os.Parcelable

/**
 * Firebase统计参数配置
 * @param enable Boolean 是否启用
 * @param dependencies String 依赖
 * @param plugin String 插件
 */
data class PlatformGoogleAnalytics(
    var enable: Boolean = false,
    var dependencies: String? = "",
    var plugin: String? = ""
) : Parcelable {
    override fun toString(): String {
        return "PlatformGoogleAnalytics(enable=$enable, dependencies=$dependencies, plugin=$plugin)"
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The switch is stored as 1 or 0, because Parcel is written here with ints rather than a
        // boolean call.
        parcel.writeInt(if (enable) 1 else 0)
        parcel.writeString(dependencies)
        parcel.writeString(plugin)
    }

    companion object CREATOR : Parcelable.Creator<PlatformGoogleAnalytics> {
        override fun createFromParcel(parcel: Parcel): PlatformGoogleAnalytics {
            // Constructor arguments are evaluated left to right, which keeps the reads in the
            // order they were written.
            return PlatformGoogleAnalytics(
                parcel.readInt() != 0,
                parcel.readString(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<PlatformGoogleAnalytics?> {
            return arrayOfNulls(size)
        }
    }
}
