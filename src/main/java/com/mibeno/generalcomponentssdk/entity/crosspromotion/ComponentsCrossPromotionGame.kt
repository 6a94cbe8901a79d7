/*
 * Describes one promoted game: its name, package, icon, link, whether it opens in an in-app web
 * view, and its weight. It is written to and rebuilt from a Parcel as four strings followed by two
 * ints.
 */
package com.mibeno.generalcomponentssdk.entity.crosspromotion

import android.os.Parcel
import android.os.Parcelable

data class ComponentsCrossPromotionGame(
//游戏名称
    var name: String?,
//包名
    var package_name: String?,
//icon图标
    var icon: String?,
//游戏超链接http/https
    var link_url: String?,
//使用webview打开
    var use_inner_web: Boolean = false,
//该游戏权重
    var weights: Int = 0,
) : Parcelable{
    override fun toString(): String {
        return "CrossPromotionGame(name=$name, package_name=$package_name, icon=$icon, link_url=$link_url, use_inner_web=$use_inner_web, weights=$weights)"
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The fields are written as four strings, then use_inner_web as 1 or 0, then weights.
     * createFromParcel reads them in the same order, and the config's game list relies on each
     * game taking exactly these six values from the parcel.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
        parcel.writeString(package_name)
        parcel.writeString(icon)
        parcel.writeString(link_url)
        parcel.writeInt(if(use_inner_web) 1 else 0)
        parcel.writeInt(weights)
    }

    companion object CREATOR : Parcelable.Creator<ComponentsCrossPromotionGame> {
        override fun createFromParcel(parcel: Parcel): ComponentsCrossPromotionGame {
            return ComponentsCrossPromotionGame(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readInt() != 0,
                parcel.readInt()
            )
        }

        override fun newArray(size: Int): Array<ComponentsCrossPromotionGame?> {
            return arrayOfNulls(size)
        }
    }
}
