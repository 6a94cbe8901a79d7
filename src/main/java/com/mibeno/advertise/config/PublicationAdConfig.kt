/*
 * Wraps the per-publisher ad settings, here one optional Transsion config, so they can be carried
 * in a Parcel. The field is written as a 1/0 presence marker, followed by the nested fields only
 * when it is present. createFromParcel reads it back in the same order.
 */
package com.mibeno.advertise.config

import android.os.Parcel
import android.os.Parcelable
import com.mibeno.advertise.config.publication.transsion.TranssionAdvertiseConfig

/**
 * 各发行平台广告配置
 */
data class PublicationAdConfig(
    var publication_transsion: TranssionAdvertiseConfig? = null
) : Parcelable {

    /**
     * A null config writes only the 0 marker, so nothing else for this field follows in the
     * parcel.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (publication_transsion == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            publication_transsion!!.writeToParcel(parcel, flags)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PublicationAdConfig> {
        /**
         * A nonzero marker hands the parcel to TranssionAdvertiseConfig's creator. That creator
         * must read exactly what its writeToParcel wrote.
         */
        override fun createFromParcel(parcel: Parcel): PublicationAdConfig {
            return PublicationAdConfig(
                parcel.readInt().let { if (it != 0) TranssionAdvertiseConfig.CREATOR.createFromParcel(parcel) else null }
            )
        }

        override fun newArray(size: Int): Array<PublicationAdConfig?> {
            return arrayOfNulls(size)
        }
    }
}
