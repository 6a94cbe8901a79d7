/*
 * Carries the cross-promotion settings through a Parcel, including optional ad button parameters
 * and an optional list of games. writeToParcel turns booleans into ints and puts a 1 or 0 presence
 * flag before each nullable nested value. createFromParcel must read every value back in exactly
 * that sequence. It hands the nested values to the creators of ComponentsAdParams and
 * ComponentsCrossPromotionGame, which read their own fields from the same parcel position.
 */
package com.mibeno.generalcomponentssdk.entity.crosspromotion

import android.os.Parcel
import android.os.Parcelable

import java.util.ArrayList

data class ComponentsCrossPromotionConfig(
    var enable: Boolean = false,
    var refresh_on_open: Boolean = false,
    var max_item_count: Int = 0,
    var sort_by_random: Boolean = false,
    var default_visible: Boolean = false,
    var display_type: String? = null,
    var icon: String? = null,
    var auto_hide: Boolean = true,
    var auto_display_interval: Int = 2,
    var ad_params: ComponentsAdParams? = null,
    var games: ArrayList<ComponentsCrossPromotionGame>? = null,
) : Parcelable {
    override fun toString(): String {
        return "ComponentsCrossPromotionConfig(enable=$enable, refresh_on_open=$refresh_on_open, max_item_count=$max_item_count, sort_by_random=$sort_by_random, default_visible=$default_visible, display_type=$display_type, icon=$icon, auto_hide=$auto_hide, auto_display_interval=$auto_display_interval, ad_params=$ad_params, games=$games)"
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Booleans are written as 1 for true and 0 for false, and the reader treats any non-zero
        // int as true.
        parcel.writeInt(if(enable) 1 else 0)
        parcel.writeInt(if(refresh_on_open) 1 else 0)
        parcel.writeInt(max_item_count)
        parcel.writeInt(if(sort_by_random) 1 else 0)
        parcel.writeInt(if(default_visible) 1 else 0)
        parcel.writeString(display_type)
        parcel.writeString(icon)
        parcel.writeInt(if(auto_hide) 1 else 0)
        parcel.writeInt(auto_display_interval)
        // A leading 0 or 1 flag marks whether an ad_params record follows, so null survives the
        // round trip.
        if(ad_params == null){
            parcel.writeInt(0)
        }else{
            parcel.writeInt(1)
            ad_params!!.writeToParcel(parcel,flags)
        }

        // The games layout is the flag, then the count, then each game. Two games give 1, 2, game,
        // game. An empty list writes 1 then 0 and comes back as an empty list, not null.
        if(games == null){
            parcel.writeInt(0)
        }else{
            parcel.writeInt(1)
            parcel.writeInt(games!!.size)
            for(e in games!!){
                e.writeToParcel(parcel,flags)
            }
        }
    }

    companion object CREATOR : Parcelable.Creator<ComponentsCrossPromotionConfig> {
        override fun createFromParcel(parcel: Parcel): ComponentsCrossPromotionConfig {
            val enable = parcel.readInt() != 0
            val refresh_on_open = parcel.readInt() != 0
            val max_item_count = parcel.readInt()
            val sort_by_random = parcel.readInt() != 0
            val default_visible = parcel.readInt() != 0
            val display_type = parcel.readString()
            val icon = parcel.readString()
            val auto_hide = parcel.readInt() != 0
            val auto_display_interval = parcel.readInt()

            var ad_params: ComponentsAdParams? = null
            if(parcel.readInt() != 0){
                ad_params = ComponentsAdParams.CREATOR.createFromParcel(parcel)
            }

            var games: ArrayList<ComponentsCrossPromotionGame>? = null
            // The count read here sizes the list and bounds the loop, so it must be the value
            // written just before the games.
            if(parcel.readInt() != 0){
                val size = parcel.readInt()
                games = ArrayList<ComponentsCrossPromotionGame>(size)
                for (i in 0 until size) {
                    games.add(ComponentsCrossPromotionGame.CREATOR.createFromParcel(parcel))
                }
            }

            return ComponentsCrossPromotionConfig(enable, refresh_on_open, max_item_count, sort_by_random, default_visible, display_type, icon, auto_hide, auto_display_interval, ad_params, games)
        }

        override fun newArray(size: Int): Array<ComponentsCrossPromotionConfig?> {
            return arrayOfNulls(size)
        }
    }
}
