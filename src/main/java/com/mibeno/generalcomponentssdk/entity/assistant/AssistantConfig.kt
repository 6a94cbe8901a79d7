/*
 * Holds assistant settings (two counts, a home-screen flag and a game list) and flattens them to
 * and from an Android Parcel. writeToParcel writes the three scalars, then the list size, then
 * each game through its own writeToParcel. CREATOR reads them back in exactly that order, so both
 * sides must change together.
 */
package com.mibeno.generalcomponentssdk.entity.assistant

import android.os.Parcel
import android.os.Parcelable

data class AssistantConfig(
    var containerGameCount:Int,
    var historicalGameCount:Int,
    var addHomeScreenEnable:Boolean,
    var containerGames:ArrayList<CenterGameInfo>
):Parcelable {

    /**
     * The no-argument form uses 10, 3, true and an empty list.
     */
    constructor(): this(10,3,true,ArrayList<CenterGameInfo>())

    companion object CREATOR : Parcelable.Creator<AssistantConfig> {
        override fun createFromParcel(parcel: Parcel): AssistantConfig {
            val containerGameCount = parcel.readInt()
            val historicalGameCount = parcel.readInt()
            // Booleans travel as ints, and any nonzero value reads back as true.
            val addHomeScreenEnable = parcel.readInt() != 0
            // This count decides how many game records are read. The records follow inline with no
            // separators between them.
            val size = parcel.readInt()
            val containerGames = ArrayList<CenterGameInfo>(size).apply {
                repeat(size){
                    add(CenterGameInfo.createFromParcel(parcel))
                }
            }

            return AssistantConfig(containerGameCount,historicalGameCount,addHomeScreenEnable,containerGames)
        }

        override fun newArray(size: Int): Array<AssistantConfig?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(containerGameCount)
        dest.writeInt(historicalGameCount)
        dest.writeInt(if(addHomeScreenEnable) 1 else 0)
        // Writing the size first lets the reader know the count. For example, 2 games produce the
        // int 2 followed by two game records.
        dest.writeInt(containerGames.size)
        containerGames.forEach { game ->
            game.writeToParcel(dest,flags)
        }
    }
}
