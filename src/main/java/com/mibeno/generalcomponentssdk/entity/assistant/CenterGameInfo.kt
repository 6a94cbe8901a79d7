/*
 * Describes one game entry and parcels its seven fields in a fixed order, which createFromParcel
 * reads back in the same order. getFormatLikeCount turns likeCount into a display string.
 */
package com.mibeno.generalcomponentssdk.entity.assistant

import android.os.Parcel
import android.os.Parcelable

import com.mibeno.common.utils.StringUtils

import java.math.BigDecimal
import java.math.RoundingMode

data class CenterGameInfo(
    var id: String,
    var gameId: String,
    var gameName: String,
    var gameIcon: String,
    var likeCount: Int,
    var gameUrl: String,
    var historical: Boolean
):Parcelable{

    /**
     * Defaults to empty strings, zero likes and false.
     */
    constructor():this("","","","",0,"",false)
    companion object CREATOR:Parcelable.Creator<CenterGameInfo>{
        // Each string read is forced non-null with !!, so a null in any of those slots throws a
        // NullPointerException.
        override fun createFromParcel(dest: Parcel): CenterGameInfo {
            return CenterGameInfo(
                dest.readString()!!,dest.readString()!!,dest.readString()!!,dest.readString()!!,
                dest.readInt(),dest.readString()!!,dest.readInt() != 0)
        }

        override fun newArray(size: Int): Array<CenterGameInfo?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Counts above 1000 are divided by 1000, truncated to one decimal, passed through
     * StringUtils.subZeroAndDot and suffixed with "k". Other counts are used as plain numbers. "+"
     * is always appended. For example, 1234 becomes "1.2" before subZeroAndDot, while exactly 1000
     * gives "1000+".
     */
    fun getFormatLikeCount():String{
       return StringBuilder().apply {
            if(likeCount > 1000){
                BigDecimal.valueOf(likeCount.toLong())
                    .divide(BigDecimal(1000),1,RoundingMode.DOWN)
                    .toPlainString()
                    .run {
                        append(StringUtils.subZeroAndDot(this) + "k")
                    }
            }else{
                append(likeCount.toString())
            }
        }.append("+").toString()
    }

    override fun toString(): String {
        // The historical field is left out of this text.
        return "CenterGameInfo(id='$id', gameId='$gameId', gameName='$gameName', gameIcon='$gameIcon', likeCount='$likeCount', gameUrl='$gameUrl')"
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The field order here must match the reads in createFromParcel.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        dest.writeString(gameId)
        dest.writeString(gameName)
        dest.writeString(gameIcon)
        dest.writeInt(likeCount)
        dest.writeString(gameUrl)
        dest.writeInt(if (historical) 1 else 0)
    }
}
