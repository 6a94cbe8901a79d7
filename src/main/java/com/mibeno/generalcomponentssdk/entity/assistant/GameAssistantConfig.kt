/*
 * Carries an enable switch, an icon, an auto-hide flag and an auto-display interval, and parcels
 * them as int, string, int, int. createFromParcel passes its reads positionally into the
 * constructor, so that argument order must follow writeToParcel.
 */
package com.mibeno.generalcomponentssdk.entity.assistant

import android.os.Parcel
import android.os.Parcelable

data class GameAssistantConfig(
    var enable: Boolean = false,
    var icon:String?="",
    var auto_hide:Boolean=true,
    var auto_display_interval:Int=2 //两次自动出现时间间隔
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(if (enable) 1 else 0)
        // icon may be null, since writeString accepts null and readString returns it.
        dest.writeString(icon)
        dest.writeInt(if (auto_hide) 1 else 0)
        dest.writeInt(auto_display_interval)
    }

    companion object CREATOR : Parcelable.Creator<GameAssistantConfig> {
        override fun createFromParcel(parcel: Parcel): GameAssistantConfig {
            // A nonzero int reads back as true for both booleans.
            return GameAssistantConfig(parcel.readInt() != 0,parcel.readString(),parcel.readInt() != 0, parcel.readInt())
        }

        override fun newArray(size: Int): Array<GameAssistantConfig?> {
            return arrayOfNulls(size)
        }
    }
}
