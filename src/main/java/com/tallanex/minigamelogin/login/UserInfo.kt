/*
 * Holds a signed-in user's id, name, tokens, photo URL, email, and given and family names as
 * mutable nullable strings. It copies them through an Android Parcel in a fixed field order.
 */
package com.tallanex.minigamelogin.login

import android.os.Parcel
import android.os.Parcelable

data class UserInfo(
    var userId: String?,
    var userName: String?,
    var userToken: String?,
    var userAccessToken: String?,
    var userPhotoUrl: String?,
    var userEmail: String?,
    var userGivenName: String?,
    var userFamilyName: String?
) : Parcelable {
    /**
     * Sets every field to an empty string rather than null, so an instance built this way differs
     * from one read from a parcel with null slots.
     */
    constructor() : this("", "", "", "", "", "", "", "")

    override fun toString(): String {
        return "UserInfo(userId=$userId, userName=$userName, userToken=$userToken, " +
                "userAccessToken=$userAccessToken, userPhotoUrl=$userPhotoUrl, userEmail=$userEmail, " +
                "userGivenName=$userGivenName, userFamilyName=$userFamilyName)"
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * All eight fields are written as nullable strings, so a null keeps its value through the
     * round trip. createFromParcel reads them back in this same order with no non-null assertions.
     */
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

    companion object CREATOR : Parcelable.Creator<UserInfo> {
        override fun createFromParcel(parcel: Parcel): UserInfo {
            return UserInfo(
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

        override fun newArray(size: Int): Array<UserInfo?> {
            return arrayOfNulls(size)
        }
    }
}
