/*
 * Holds up to three optional publication sections parsed from the publication JSON, and can be
 * sent through a Parcel. getCurrentPublicationOriginPackageId maps a publication key to the
 * original_application_id of the matching section. In the Parcel each section is written in a
 * fixed order as an int presence flag, 0 or 1, followed by the section's own data when the flag is
 * 1. createFromParcel reads them back in the same order.
 */
package com.mibeno.publication.config

import android.os.Parcel
import android.os.Parcelable
import com.mibeno.publication.config.publication.BasePublication
import com.mibeno.publication.config.publication.snowball.PublicationSnowball
import com.mibeno.publication.config.publication.transsion.PublicationTranssion

/***
@Desc：模块配置文件
 */
class ModulePublicationConfig(
    /** transsion配置 */
    var publication_transsion: PublicationTranssion? = null,
    /** snowball配置 */
    var publication_snowball: PublicationSnowball? = null,
    /** offline配置 */
    var publication_offline: BasePublication? = null
) : Parcelable {

    /**
     *  根据版本渠道获取对应的包名
     */
    fun getCurrentPublicationOriginPackageId(currentPublication: String): String {
        // Only the exact, case-sensitive keys "transsion", "snowball" and "offline" match. Any
        // other key, or a section that is null, gives "", and SupportPublicationSdk.init then
        // keeps the app's own package name.
        when (currentPublication) {
            "transsion" -> {
                return publication_transsion?.original_application_id ?: ""
            }
            "snowball" -> {
                return publication_snowball?.original_application_id ?: ""
            }
            "offline" -> {
                return publication_offline?.original_application_id ?: ""
            }
        }
        return ""
    }

    override fun toString(): String {
        return "ModulePublicationConfig(publication_transsion=$publication_transsion, publication_snowball=$publication_snowball, publication_offline=$publication_offline)"
    }

    override fun describeContents(): Int {
        // Returns 0 because no file descriptors are written.
        return 0
    }

    /**
     * The order here (transsion, snowball, offline), with a flag before each section, must match
     * createFromParcel, or the fields will be read from the wrong positions.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        if (publication_transsion == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            publication_transsion!!.writeToParcel(dest, flags)
        }
        if (publication_snowball == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            publication_snowball!!.writeToParcel(dest, flags)
        }
        if (publication_offline == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            publication_offline!!.writeToParcel(dest, flags)
        }

    }

    companion object CREATOR : Parcelable.Creator<ModulePublicationConfig> {
        override fun createFromParcel(parcel: Parcel): ModulePublicationConfig {
            // Kotlin evaluates arguments left to right, so each readInt flag is consumed just
            // before that section's data, mirroring writeToParcel.
            return ModulePublicationConfig(
                if (parcel.readInt() == 0) null else PublicationTranssion.CREATOR.createFromParcel(
                    parcel
                ),
                if (parcel.readInt() == 0) null else PublicationSnowball.CREATOR.createFromParcel(
                    parcel
                ),
                if (parcel.readInt() == 0) null else BasePublication.CREATOR.createFromParcel(
                    parcel
                )
            )
        }

        override fun newArray(size: Int): Array<ModulePublicationConfig?> {
            // Returns an array of the requested size with every slot null.
            return arrayOfNulls(size)
        }
    }
}
