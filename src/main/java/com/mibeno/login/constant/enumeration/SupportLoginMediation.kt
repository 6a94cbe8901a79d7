/*
 * Names each supported login platform; toString gives the key LoginHelper passes to
 * SupportLoginAdapter, and toInt gives a numeric code.
 */
package com.mibeno.login.constant.enumeration

enum class SupportLoginMediation(private val stringValue: String, private val intValue: Int) {

    /** 登录相关. */
    GOOGLE_LOGIN ("GoogleLogin", 1),
    FACEBOOK_LOGIN ("FacebookLogin", 2),

    ;

    fun toInt(): Int {
        return intValue
    }

    override fun toString(): String {
        return stringValue
    }
}
