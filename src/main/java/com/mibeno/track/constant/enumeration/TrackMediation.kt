/*
 * Names each supported track SDK; toString gives the name TrackHelper uses as its init-status key,
 * and toInt gives a numeric code.
 */
package com.mibeno.track.constant.enumeration

enum class TrackMediation(private val stringValue: String, private val intValue: Int) {

    GOOGLE_ANALYTICS("GoogleAnalytics", 0x01),

    FACEBOOK_APPEVENTS("FacebookAppEvents", 0x02),

    SINGULAR("Singular", 0x03),

    ATHENA("Athena", 0x04),

    TRANSSION("TRANSSION", 0x05),

    APPSFLYER("AppsFlyer", 0x06);

    override fun toString(): String {
        return stringValue
    }

    fun toInt(): Int {
        return intValue
    }


}
