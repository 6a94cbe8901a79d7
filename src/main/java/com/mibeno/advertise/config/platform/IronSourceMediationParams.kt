/*
 * Carries ten consent and content flags as a Parcelable so they can travel inside a Parcel.
 * writeToParcel writes the eight booleans as ints (1 or 0) and the two nullable strings with
 * writeString, in constructor order. The CREATOR reads them back in that same order, so the two
 * sequences must always change together.
 */
package com.mibeno.advertise.config.platform

import android.os.Parcel
import android.os.Parcelable

/**
 * Consent and content flags that the IronSource mediation hands to its networks
 * (PlatformIronSource.mediation_params).
 */
class IronSourceMediationParams(
	var is_child_directed: Boolean = false,
	var consent_coppa_adcolony: Boolean = false,
	var consent_age_restricted_applovin: Boolean = false,
	var facebook_cache_flag: String? = null,
	var consent_coppa_admob: Boolean = false,
	var consent_gdpr_admob: Boolean = false,
	var content_rating_admob: String? = null,
	var consent_coppa_pangle: Boolean = false,
	var consent_coppa_unityads: Boolean = false,
	var consent_coppa_yahoo: Boolean = false
) : Parcelable {

	override fun toString(): String {
		return "IronSourceMediationParams(is_child_directed=$is_child_directed, consent_coppa_adcolony=$consent_coppa_adcolony, consent_age_restricted_applovin=$consent_age_restricted_applovin, facebook_cache_flag=$facebook_cache_flag, consent_coppa_admob=$consent_coppa_admob, consent_gdpr_admob=$consent_gdpr_admob, content_rating_admob=$content_rating_admob, consent_coppa_pangle=$consent_coppa_pangle, consent_coppa_unityads=$consent_coppa_unityads, consent_coppa_yahoo=$consent_coppa_yahoo)"
	}

	override fun describeContents() = 0
	/**
	 * The field order here is the wire format. Adding, removing or swapping a field without
	 * mirroring it in createFromParcel shifts every later read, for instance reading a string
	 * where an int was written.
	 */
	override fun writeToParcel(parcel: Parcel, flags: Int) {
		parcel.writeInt(if (is_child_directed) 1 else 0)
		parcel.writeInt(if (consent_coppa_adcolony) 1 else 0)
		parcel.writeInt(if (consent_age_restricted_applovin) 1 else 0)
		parcel.writeString(facebook_cache_flag)
		parcel.writeInt(if (consent_coppa_admob) 1 else 0)
		parcel.writeInt(if (consent_gdpr_admob) 1 else 0)
		parcel.writeString(content_rating_admob)
		parcel.writeInt(if (consent_coppa_pangle) 1 else 0)
		parcel.writeInt(if (consent_coppa_unityads) 1 else 0)
		parcel.writeInt(if (consent_coppa_yahoo) 1 else 0)
	}

	companion object CREATOR : Parcelable.Creator<IronSourceMediationParams> {
		/**
		 * Arguments are positional and evaluated left to right, so each read takes the next value
		 * written. Any nonzero int reads as true, and readString gives null back for a string
		 * written as null.
		 */
		override fun createFromParcel(parcel: Parcel) = IronSourceMediationParams(
			parcel.readInt() != 0, parcel.readInt() != 0, parcel.readInt() != 0, parcel.readString(),
			parcel.readInt() != 0, parcel.readInt() != 0, parcel.readString(),
			parcel.readInt() != 0, parcel.readInt() != 0, parcel.readInt() != 0
		)

		/**
		 * Required by the Parcelable contract for arrays of this type; every slot starts null.
		 */
		override fun newArray(size: Int) = arrayOfNulls<IronSourceMediationParams?>(size)
	}
}
