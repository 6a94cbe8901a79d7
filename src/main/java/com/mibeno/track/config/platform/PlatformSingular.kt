/*
 * Holds the Singular switch with its api key and secret key, and writes them to an Android Parcel
 * and rebuilds them from one. Values go out as switch int, apikey, then secretkey, and
 * createFromParcel reads them back in that sequence. Both methods must list the fields in the same
 * order.
 */
package com.mibeno.track.config.platform

import android.os.Parcel
import android.os.Parcelable

/**
 * Singular参数配置
 * @param enable Boolean 是否启用
 * @param apikey String api key
 * @param secretkey String secret key
 */
data class PlatformSingular(
    var enable: Boolean = false,
    var apikey: String? = "",
    var secretkey: String? = ""
) : Parcelable {
    override fun toString(): String {
        // The output includes both key values exactly as stored, and a null key prints as null.
        return "PlatformSingular(enable=$enable, apikey=$apikey, secretkey=$secretkey)"
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(if (enable) 1 else 0)
        parcel.writeString(apikey)
        parcel.writeString(secretkey)
    }

    companion object CREATOR : Parcelable.Creator<PlatformSingular> {
        override fun createFromParcel(parcel: Parcel): PlatformSingular {
            // Any nonzero first int becomes enable = true, and null strings stay null.
            return PlatformSingular(
                parcel.readInt() != 0,
                parcel.readString(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<PlatformSingular?> {
            return arrayOfNulls(size)
        }
    }
}
