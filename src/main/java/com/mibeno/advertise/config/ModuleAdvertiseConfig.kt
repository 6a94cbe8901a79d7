/*
 * Bundles the ad module's whole configuration into one Parcelable: the basic settings, the
 * assistant and cross-promotion configs, and the per-network settings. Any part may be null.
 * basic, admob, admanager and max are written inline after a 1/0 presence marker. game_assistant,
 * crosspromotion and ironsource go through writeParcelable and readParcelable instead.
 * writeToParcel and createFromParcel must keep the same seven-slot order.
 */
package com.mibeno.advertise.config

import android.os.Parcel
import android.os.Parcelable
import com.mibeno.advertise.config.platform.PlatformGoogleAd
import com.mibeno.advertise.config.platform.PlatformIronSource
import com.mibeno.advertise.config.platform.PlatformMaxAd
import com.mibeno.generalcomponentssdk.entity.assistant.GameAssistantConfig
import com.mibeno.generalcomponentssdk.entity.crosspromotion.ComponentsCrossPromotionConfig

class ModuleAdvertiseConfig(
    var basic: BasicAdConfig? = null, // 基础配置
    var game_assistant: GameAssistantConfig? = null, // 游戏助手配置
    var crosspromotion: ComponentsCrossPromotionConfig? = null, // 交叉推广配置
    var admob: PlatformGoogleAd? = null, // AdMob平台配置
    var admanager: PlatformGoogleAd? = null, // AdManager平台配置
    var max: PlatformMaxAd? = null, // MAX平台配置
    var ironsource: PlatformIronSource? = null
) : Parcelable {

    /**
     * Written out by hand because this is a plain class, not a data class. Each nested value
     * prints through its own toString.
     */
    override fun toString(): String {
        return "ModuleAdvertiseConfig(basic=$basic, game_assistant=$game_assistant, crosspromotion=$crosspromotion, admob=$admob, admanager=$admanager, max=$max, ironsource=$ironsource)"
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // A null value becomes a single 0 marker with no body. A 1 marker is followed directly by
        // the nested fields, with no class name.
        if (basic == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            basic!!.writeToParcel(parcel, flags)
        }
        // writeParcelable records the class name before the fields so that readParcelable can
        // rebuild the concrete type. It also handles null on its own, without a separate marker.
        parcel.writeParcelable(game_assistant, flags)
        parcel.writeParcelable(crosspromotion, flags)
        if (admob == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            admob!!.writeToParcel(parcel, flags)
        }
        if (admanager == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            admanager!!.writeToParcel(parcel, flags)
        }
        if (max == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            max!!.writeToParcel(parcel, flags)
        }
        // ironsource is written last, so createFromParcel must read it last.
        parcel.writeParcelable(ironsource, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ModuleAdvertiseConfig> {
        override fun createFromParcel(parcel: Parcel): ModuleAdvertiseConfig {
            // Each inline slot reads its marker before any nested fields. For example, a 0 marker
            // for admob means the next int read is admanager's marker. The module's class loader
            // is passed so that readParcelable can find the nested types.
            return ModuleAdvertiseConfig(
                parcel.readInt().let { if (it != 0) BasicAdConfig.CREATOR.createFromParcel(parcel) else null },
                parcel.readParcelable(ModuleAdvertiseConfig::class.java.classLoader),
                parcel.readParcelable(ModuleAdvertiseConfig::class.java.classLoader),
                parcel.readInt().let { if (it != 0) PlatformGoogleAd.CREATOR.createFromParcel(parcel) else null },
                parcel.readInt().let { if (it != 0) PlatformGoogleAd.CREATOR.createFromParcel(parcel) else null },
                parcel.readInt().let { if (it != 0) PlatformMaxAd.CREATOR.createFromParcel(parcel) else null },
                parcel.readParcelable(ModuleAdvertiseConfig::class.java.classLoader)
            )
        }

        override fun newArray(size: Int): Array<ModuleAdvertiseConfig?> {
            return arrayOfNulls(size)
        }
    }
}
