/*
 * Lists the ad sources. Each has a display name returned by toString and a numeric code from
 * toInt, numbered 1 to 5 in declaration order.
 */
package com.mibeno.advertise.constant.enumeration

/**
 * 广告来源
 */
enum class AdvertiseMediation(
    private val stringValue: String,
    private val intValue: Int,
) {
    //SupportSdkAdvertise
    SUPPORT_ADVERTISE("SupportSdkAdvertise", 1),

    //Admob聚合广告
    ADMOB("Admob", 2),

    //AdManager聚合广告
    ADManager("AdManager", 3),

    //Max聚合广告
    MAX("Max", 4),

    //传音聚合广告
    TRANSSION("Transsion", 5),
    ;

    override fun toString(): String { return stringValue }

    fun toInt(): Int { return intValue }
}
