/*
 * Text colors for the terms, stored as strings: one per background shade plus a highlight color,
 * read by Gson from snake_case keys.
 */
package com.mibeno.basic.config

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

/**隐私协议的文字颜色配置*/
@Parcelize
data class TermsTextColorsEntity(
    @SerializedName("dark_background")
    val darkBackground: String,
    @SerializedName("light_background")
    val lightBackground: String,
    val highlight: String,
) : Parcelable {
    /**
     * Quotes each color, so an empty value still shows in logs.
     */
    override fun toString(): String {
        return "TermsTextColorsEntity(darkBackground='$darkBackground', lightBackground='$lightBackground', " +
                "highlight='$highlight')"
    }
}
