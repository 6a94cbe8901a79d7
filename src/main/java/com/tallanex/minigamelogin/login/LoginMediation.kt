/*
 * Pairs a login channel's name with its integer code, and writes both to and reads them from an
 * Android Parcel, string first and then int.
 */
package com.tallanex.minigamelogin.login

import android.os.Parcel
import android.os.Parcelable

data class LoginMediation(
    val mediationName: String,
    val mediationCode: Int
) : Parcelable {
    override fun toString(): String {
        return "LoginMediation(mediationName='$mediationName', mediationCode=$mediationCode)"
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(mediationName)
        parcel.writeInt(mediationCode)
    }

    companion object CREATOR : Parcelable.Creator<LoginMediation> {
        /**
         * Reads the name before the code to match writeToParcel. The !! throws if the parcel holds
         * a null string at that position.
         */
        override fun createFromParcel(parcel: Parcel): LoginMediation {
            return LoginMediation(
                parcel.readString()!!,
                parcel.readInt()
            )
        }

        override fun newArray(size: Int): Array<LoginMediation?> {
            return arrayOfNulls(size)
        }
    }
}
