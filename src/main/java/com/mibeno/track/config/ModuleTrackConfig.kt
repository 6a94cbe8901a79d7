/*
 * Holds an optional configuration for each of six tracking platforms and carries them through an
 * Android Parcel. Each platform class writes its own fields, while this class only adds presence
 * flags around them. CREATOR reads the flags back and delegates to each platform's
 * createFromParcel, so both sides must stay in step whenever a platform is added, removed or
 * reordered.
 */
package com.mibeno.track.config

import android.os.Parcel
import android.os.Parcelable
import com.mibeno.track.config.platform.PlatformAdjust
import com.mibeno.track.config.platform.PlatformAppsFlyer
import com.mibeno.track.config.platform.PlatformFacebookAppEvents
import com.mibeno.track.config.platform.PlatformGoogleAnalytics
import com.mibeno.track.config.platform.PlatformSingular
import com.mibeno.track.config.platform.PlatformTenjin

/**
 *描述：渠道统计配置
 **/
class ModuleTrackConfig(
    var singular: PlatformSingular? = null,
    var google_analytics: PlatformGoogleAnalytics? = null,
    var facebook_track: PlatformFacebookAppEvents? = null,
    var appsflyer: PlatformAppsFlyer? = null,
    var adjust: PlatformAdjust? = null,
    var tenjin: PlatformTenjin? = null,
) : Parcelable {

    /**
     * Each platform is written as an int flag, 0 for null or 1 followed by its fields. The order
     * is singular, google_analytics, facebook_track, appsflyer, adjust, tenjin, and
     * createFromParcel reads in that same order.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Nothing follows a 0 flag, so the reader must not call that platform's reader.
        if (singular == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            singular!!.writeToParcel(parcel, flags)
        }
        if (google_analytics == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            google_analytics!!.writeToParcel(parcel, flags)
        }
        if (facebook_track == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            facebook_track!!.writeToParcel(parcel, flags)
        }
        if (appsflyer == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            appsflyer!!.writeToParcel(parcel, flags)
        }
        if (adjust == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            adjust!!.writeToParcel(parcel, flags)
        }
        if (tenjin == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            tenjin!!.writeToParcel(parcel, flags)
        }
    }

    /**
     * 0 declares that no file descriptors are among the written contents.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ModuleTrackConfig> {
        override fun createFromParcel(parcel: Parcel): ModuleTrackConfig {
            // Kotlin evaluates these arguments left to right, which keeps the reads in write
            // order; with only adjust set, the parcel holds 0, 0, 0, 0, 1, the adjust fields, then
            // 0, and the result has only adjust non-null.
            return ModuleTrackConfig(
                if (parcel.readInt() == 0) null else PlatformSingular.createFromParcel(parcel),
                if (parcel.readInt() == 0) null else PlatformGoogleAnalytics.createFromParcel(parcel),
                if (parcel.readInt() == 0) null else PlatformFacebookAppEvents.createFromParcel(parcel),
                if (parcel.readInt() == 0) null else PlatformAppsFlyer.createFromParcel(parcel),
                if (parcel.readInt() == 0) null else PlatformAdjust.createFromParcel(parcel),
                if (parcel.readInt() == 0) null else PlatformTenjin.createFromParcel(parcel),
            )
        }

        /**
         * Required by Parcelable.Creator for reading arrays; every slot starts null.
         */
        override fun newArray(size: Int): Array<ModuleTrackConfig?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Each platform prints through its own toString, and a missing one shows as null.
     */
    override fun toString(): String {
        return "ModuleTrackConfig(singular=$singular, google_analytics=$google_analytics, facebook_track=$facebook_track, appsflyer=$appsflyer, adjust=$adjust, tenjin=$tenjin)"
    }

}
