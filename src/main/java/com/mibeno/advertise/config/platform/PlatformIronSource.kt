/*
 * Carries IronSource ad settings as a Parcelable, so writeToParcel and the Parcel constructor must
 * keep one field order: enable as an int, then the three strings, then a presence flag followed by
 * the nested mediation params.
 */
package com.mibeno.advertise.config.platform

import android.os.Parcel
import android.os.Parcelable

class PlatformIronSource(
	var enable: Boolean = false,
	var appkey: String? = null,
	var banner_gravity: String? = null,
	var banner_size: String? = null,
	var mediation_params: IronSourceMediationParams? = IronSourceMediationParams()
) : Parcelable {
	constructor(parcel: Parcel) : this(
		parcel.readInt() != 0,
		parcel.readString(),
		parcel.readString(),
		parcel.readString(),
		// a leading 0 marks an absent mediation_params
		if (parcel.readInt() == 0) null else IronSourceMediationParams.createFromParcel(
			parcel
		)
	)

	override fun toString(): String {
		return "PlatformIronSource(enable=$enable, appkey=$appkey, banner_gravity=$banner_gravity, banner_size=$banner_size, mediation_params=$mediation_params)"
	}

	override fun describeContents() = 0
	override fun writeToParcel(parcel: Parcel, flags: Int) {
		// Read back as true for any nonzero value.
		parcel.writeInt(if (enable) 1 else 0)
		parcel.writeString(appkey)
		parcel.writeString(banner_gravity)
		parcel.writeString(banner_size)
		// Writes 1 and then the nested params, or only 0 when they are null, which is what the
		// constructor's flag check expects.
		mediation_params?.let {
			parcel.writeInt(1)
			it.writeToParcel(parcel, flags)
		} ?: parcel.writeInt(0)
	}

	companion object CREATOR : Parcelable.Creator<PlatformIronSource> {
		override fun createFromParcel(parcel: Parcel) = PlatformIronSource(parcel)
		override fun newArray(size: Int) = arrayOfNulls<PlatformIronSource?>(size)
	}
}
