/*
 * Holds the ad display settings (show probabilities, interval values and on/off switches) and
 * flattens them into an Android Parcel and back, so they can be passed between components.
 * writeToParcel and CREATOR.createFromParcel must agree on one layout: eleven ints in constructor
 * order, with the four booleans stored as 1 or 0.
 */
package com.mibeno.advertise.config

import android.os.Parcel
import android.os.Parcelable

data class BasicAdConfig(
    var probability_show_interstitial: Int = 100, // 显示插屏几率
    var probability_show_rewarded_video: Int = 100, // 显示激励视频的几率
    var probability_show_banner: Int = 100, // 显示条幅的几率
    var probability_show_float_ad: Int = 100, // 显示悬浮球广告的几率
    var interstitial_change_to_float_ad_percentage: Int = 30, // 插屏显示到悬浮窗的几率
    var interstitial_intervals: Int = 30, // 插屏间隔时间
    var interstitial_show_to_new_user: Boolean = false, // 插屏广告显示给新用户
    var float_ad_check_support_country: Boolean = false, // 悬浮窗检查支持国家
    var open_splash_ad: Boolean = false, // 开启开屏广告
    var open_banner_permanent: Boolean = false, // 开启常驻条幅广告
    var splash_intervals: Int = 300 // 开屏间隔时间
) : Parcelable {

    /**
     * Fields are written in constructor order. Adding or moving a field here needs the same change
     * in createFromParcel, or every later value is read into the wrong field.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(probability_show_interstitial)
        parcel.writeInt(probability_show_rewarded_video)
        parcel.writeInt(probability_show_banner)
        parcel.writeInt(probability_show_float_ad)
        parcel.writeInt(interstitial_change_to_float_ad_percentage)
        parcel.writeInt(interstitial_intervals)
        // A boolean is written as 1 for true and 0 for false. Reading treats any nonzero int as
        // true.
        parcel.writeInt(if (interstitial_show_to_new_user) 1 else 0)
        parcel.writeInt(if (float_ad_check_support_country) 1 else 0)
        parcel.writeInt(if (open_splash_ad) 1 else 0)
        parcel.writeInt(if (open_banner_permanent) 1 else 0)
        parcel.writeInt(splash_intervals)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<BasicAdConfig> {
        override fun createFromParcel(parcel: Parcel): BasicAdConfig {
            // The arguments are positional, so the reads must follow the exact write order. For
            // example, the seventh int read becomes interstitial_show_to_new_user.
            return BasicAdConfig(
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.readInt()
            )
        }

        override fun newArray(size: Int): Array<BasicAdConfig?> {
            return arrayOfNulls(size)
        }
    }
}
