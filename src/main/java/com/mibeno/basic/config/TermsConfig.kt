/*
 * Settings for the privacy or service terms dialog. Gson reads them from snake_case JSON keys, and
 * the class is Parcelable so it can be passed between components. Only the content and text size
 * are non-null.
 */
package com.mibeno.basic.config

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

/**隐私/服务协议*/
@Parcelize
data class TermsConfig(
    /**确认框显示的内容*/
    @SerializedName("confirm_content")
    val confirmContent: String,
    @SerializedName("clickable_terms")
    val clickableTerms: List<ClickableTermsEntity>?,
    val padding: ViewPaddingEntity?,
    @SerializedName("text_size")
    val textSize: Float,
    @SerializedName("text_colors")
    val textColors: TermsTextColorsEntity?,
) : Parcelable {
    /**
     * Nested entities print through their own toString, and absent ones print as null.
     */
    override fun toString(): String {
        return "TermsConfig(confirmContent='$confirmContent', clickableTerms=$clickableTerms, padding=$padding, " +
                "textSize=$textSize, textColors=$textColors)"
    }
}
