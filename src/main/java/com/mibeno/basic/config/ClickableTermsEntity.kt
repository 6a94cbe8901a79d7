/*
 * Pairs a clickable phrase in the privacy text with its link, and is Parcelable so it can travel
 * between components.
 */
package com.mibeno.basic.config

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**隐私协议内的可点击文字的参数*/
@Parcelize
data class ClickableTermsEntity(
    /**要点击的文字*/
    val term: String,
    /**文字对应的链接*/
    val link: String,
) : Parcelable {
    /**
     * Quotes both values, so empty strings stay visible in logs.
     */
    override fun toString(): String {
        return "ClickableTermsEntity(term='$term', link='$link')"
    }
}
