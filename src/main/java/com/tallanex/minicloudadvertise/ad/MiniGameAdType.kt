/*
 * Lists the ad formats. Each one has a display string, returned by toString, and its own integer
 * code from 1 to 6, returned by toInt.
 */
package com.tallanex.minicloudadvertise.ad

enum class MiniGameAdType(private val stringValue: String, private val intValue: Int) {
    AD_TYPE_SPLASH("SPLASH", 1),
    AD_TYPE_INTERSTITIAL("INTERSTITIAL", 2),
    AD_TYPE_REWARDED_VIDEO("REWARDED_VIDEO", 3),
    AD_TYPE_BANNER("BANNER", 4),
    AD_TYPE_FLOAT_AD("FLOAT_AD", 5),
    AD_TYPE_CROSS_PROMOTION("CROSS_PROMOTION", 6);

    override fun toString(): String {
        return stringValue
    }

    fun toInt(): Int {
        return intValue
    }
}
