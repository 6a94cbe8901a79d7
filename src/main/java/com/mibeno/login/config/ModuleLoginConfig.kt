/*
 * Holds the optional Google and Facebook platform configs and moves them through a Parcel. Each
 * field is written as a 0 or 1 presence flag, followed by the nested object's own fields when the
 * flag is 1. createFromParcel reads back in the same order, so the two methods must change
 * together.
 */
package com.mibeno.login.config

import android.os.Parcel
import android.os.Parcelable
import com.mibeno.login.config.platform.PlatformFacebookLogin
import com.mibeno.login.config.platform.PlatformGoogleLogin

class ModuleLoginConfig(
    var google_login: PlatformGoogleLogin? = null,
    var facebook_login: PlatformFacebookLogin? = null,
): Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (google_login == null){
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // The nested fields are written inline without a type marker, so reading must call the
            // matching CREATOR directly.
            google_login?.writeToParcel(parcel, flags)
        }
        
        if (facebook_login == null){
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            facebook_login?.writeToParcel(parcel, flags)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun toString(): String {
        return "ModuleLoginConfig(google_login=$google_login, facebook_login=$facebook_login)"
    }

    companion object CREATOR : Parcelable.Creator<ModuleLoginConfig> {
        override fun createFromParcel(parcel: Parcel): ModuleLoginConfig {
            // Kotlin evaluates arguments left to right, so the Google flag and its fields are read
            // before the Facebook ones, matching the write order.
            return ModuleLoginConfig(
                if (parcel.readInt() == 0) null else PlatformGoogleLogin.CREATOR.createFromParcel(parcel),
                if (parcel.readInt() == 0) null else PlatformFacebookLogin.CREATOR.createFromParcel(parcel)
            )
        }

        override fun newArray(size: Int): Array<ModuleLoginConfig?> {
            return arrayOfNulls(size)
        }
    }
}
