/*
 * Tags each callback to the page with a request name through toString and a distinct numeric code
 * through toInt.
 */
package com.mibeno.advertise.constant.enumeration

/**
 * 游戏与网页交互中的回调类型
 */

enum class JSCallbackType(
    private val stringValue: String,
    private val intValue: Int,
) {
    /**广告 开始*/
    ADVERTISE_INTERSTITIAL("interstitialAd", 1),
    ADVERTISE_REWARDED_VIDEO("rewardedVideoAd", 2),
    ADVERTISE_BANNER("bannerAd", 3),
    /**
     * Shares the name bannerAd with ADVERTISE_BANNER, so only toInt tells hiding a banner apart
     * from showing one.
     */
    ADVERTISE_BANNER_HIDE("bannerAd", 4),
    /**广告 结束*/

    /**分享 开始*/
    SHARE("share", 5),
    /**分享 结束*/

    /**支付 开始*/
    PAY_AVAILABLE_GOODS("getAvailableGoods", 6),
    PAY_UN_CONSUME_ORDER("queryUnConsumeOrder", 7),
    PAY_PAYMENT("Payment", 8),
    PAY_CONSUME("consume", 9),
    /**支付 结束*/
    ;

    override fun toString(): String { return stringValue }

    fun toInt(): Int { return intValue }
}
