package com.mibeno.login.config.login

import android.os.Parcel
import android.os.Parcelable

/**
 * Holds a logged-in user's profile and token strings and moves them through a Parcel. The eight
 * fields are written and read in strictly matching positional order, and the constructor takes
 * them in the same sequence. Reordering, adding or removing a field in one place without the
 * others would shift every later value into the wrong property. A null field survives the round
 * trip as null instead of falling back to the "" default, because the values read back are passed
 * explicitly.
 */
data class SupportUserInfo(
    // 用户id
    var userId: String? = "",
    // 用户昵称
    var userName: String? = "",
    // userToken
    var userToken: String? = "",
    // 用户token
    var userAccessToken: String? = "",
    // 用户头像
    var userPhotoUrl: String? = "",
    // 邮箱
    var userEmail: String? = "",
    // 用户名
    var userGivenName: String? = "",
    // 用户姓氏
    var userFamilyName: String? = ""
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(userId)
        parcel.writeString(userName)
        parcel.writeString(userToken)
        parcel.writeString(userAccessToken)
        parcel.writeString(userPhotoUrl)
        parcel.writeString(userEmail)
        parcel.writeString(userGivenName)
        parcel.writeString(userFamilyName)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<SupportUserInfo> {
        override fun createFromParcel(parcel: Parcel): SupportUserInfo {
            return SupportUserInfo(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<SupportUserInfo?> {
            return arrayOfNulls(size)
        }
    }
}
