/*
 * Holds the snowball statistics switch, a channel string and an optional numeric appid, and passes
 * them through an Android Parcel. The nullable Int cannot be written directly, so writeToParcel
 * puts a presence int in front of it. createFromParcel reads that flag before deciding whether a
 * second int follows, and its order must match the write side exactly.
 */
package com.mibeno.track.config.publication

import android.os.Parcel
import android.os.Parcelable

/**
 * 雪球统计参数配置
 * @param enable Boolean 是否启用
 * @param channel String 渠道
 * @param appid Int appId
 */
data class AthenaTrackConfig(
    var enable: Boolean = false,
    var channel: String? = null,
    var appid: Int? = null
) : Parcelable {
    override fun toString(): String {
        // The label says SnowBallTrackConfig rather than the class name, and appid is printed in
        // single quotes, so a missing id shows as 'null'.
        return "SnowBallTrackConfig(enable=$enable, channel=$channel, appid='$appid')"
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(if (enable) 1 else 0)
        parcel.writeString(channel)
        // presence flag followed by the value when set
        val appid = this.appid
        // For appid = 42 the parcel gets 1 and then 42, while for null it gets only 0 and nothing
        // after it.
        if (appid == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(appid)
        }
    }

    companion object CREATOR : Parcelable.Creator<AthenaTrackConfig> {
        override fun createFromParcel(parcel: Parcel): AthenaTrackConfig {
            // A first int of 0 gives null without reading further. Otherwise the next int is the
            // id, so the arguments stay in the order they were written.
            return AthenaTrackConfig(
                parcel.readInt() != 0,
                parcel.readString(),
                if (parcel.readInt() == 0) null else parcel.readInt()
            )
        }

        override fun newArray(size: Int): Array<AthenaTrackConfig?> {
            return arrayOfNulls(size)
        }
    }
}
