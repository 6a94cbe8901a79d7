/*
 * Holds an ad placement id and an ad button's size and centre position as whole-number percentages
 * of the screen. It implements Parcelable so it can be written into and rebuilt from an Android
 * Parcel. writeToParcel writes the id and then four ints, and the companion creator reads them
 * back in that same order.
 */
package com.mibeno.generalcomponentssdk.entity.crosspromotion

import android.os.Parcel
import android.os.Parcelable

data class ComponentsAdParams(
//广告点位
    var ad_id: String?,
//按钮宽度占屏幕宽度百分比
    var percentage_width: Int = 0,
//按钮高度占屏幕高度百分比
    var percentage_height: Int = 0,
//按钮的中心X轴坐标百分比
    var percentage_x: Int = 0,
//按钮的中心Y轴坐标百分比
    var percentage_y: Int = 0,
) : Parcelable{
    override fun toString(): String {
        return "AdParams(ad_id=$ad_id, percentage_width=$percentage_width, percentage_height=$percentage_height, percentage_x=$percentage_x, percentage_y=$percentage_y)"
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The write order here must match the argument order in createFromParcel, or the values land
     * in the wrong fields after a round trip, for example width read as height.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(ad_id)
        parcel.writeInt(percentage_width)
        parcel.writeInt(percentage_height)
        parcel.writeInt(percentage_x)
        parcel.writeInt(percentage_y)
    }

    companion object CREATOR : Parcelable.Creator<ComponentsAdParams> {
        override fun createFromParcel(parcel: Parcel): ComponentsAdParams {
            return ComponentsAdParams(
                parcel.readString(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt()
            )
        }

        override fun newArray(size: Int): Array<ComponentsAdParams?> {
            return arrayOfNulls(size)
        }
    }
}
