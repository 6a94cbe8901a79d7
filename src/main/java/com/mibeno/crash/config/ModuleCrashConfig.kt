/*
 * Holds the crash module's optional Bugly settings and passes them through an Android Parcel.
 * writeToParcel writes a 0 or 1 presence flag and then the nested PlatformBugly fields. The
 * Creator reads that flag first, so both sides must keep the same order.
 */
package com.mibeno.crash.config

import android.os.Parcel
import android.os.Parcelable

import com.mibeno.crash.config.platform.PlatformBugly

class ModuleCrashConfig(
    var bugly: PlatformBugly? = null
): Parcelable {
    override fun toString(): String {
        return "ModuleCrashConfig(bugly=$bugly)"
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (bugly == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            bugly!!.writeToParcel(parcel, flags)
        }
    }

    class Creator : Parcelable.Creator<ModuleCrashConfig> {
        override fun createFromParcel(parcel: Parcel): ModuleCrashConfig {
            var bugly: PlatformBugly? = null
            // A flag of 0 leaves bugly null; any other value reads the nested PlatformBugly
            // fields.
            if (parcel.readInt() != 0) {
                bugly = PlatformBugly.CREATOR.createFromParcel(parcel)
            }
            return ModuleCrashConfig(bugly)
        }

        override fun newArray(size: Int): Array<ModuleCrashConfig?> {
            return arrayOfNulls(size)
        }

    }
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ModuleCrashConfig> = Creator()
    }
}
