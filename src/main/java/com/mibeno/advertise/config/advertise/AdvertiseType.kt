package com.mibeno.advertise.config.advertise

/**
 * stringValue is what toString returns, so string templates give "SPLASH" rather than the constant
 * name; intValue is what toInt returns.
 */
enum class AdvertiseType constructor(private val stringValue: String, private val intValue: Int) {
    /*
     * Splash.
     * Notes: Type key. '类型key'
     */
    AD_TYPE_SPLASH("SPLASH", 1),

    /*
     * Interstitial.
     * Notes: Type key. '类型key'
     */
    AD_TYPE_INTERSTITIAL("INTERSTITIAL", 2),

    /*
     * Rewarded.
     * Notes: Type key. '类型key'
     */
    AD_TYPE_REWARDED_VIDEO("REWARDED_VIDEO", 3),

    /*
     * Banner.
     * Notes: Type key. '类型key'
     */
    AD_TYPE_BANNER("BANNER", 4),

    /*
     * Float ad.
     * Notes: Type key. '类型key'
     */
    AD_TYPE_FLOAT_AD("FLOAT_AD", 5),

    /*
     * Cross Promotion.
     * Notes: Type key. '类型key'
     */
    AD_TYPE_CROSS_PROMOTION("CROSS_PROMOTION", 6);

    /**
     * Codes run from 1 to 6; none is 0.
     */
    fun toInt(): Int {
        return intValue
    }

    override fun toString(): String {
        return stringValue
    }
}
