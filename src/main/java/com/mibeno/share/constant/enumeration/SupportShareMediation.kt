/*
 * Names each supported share platform with a string label, returned by toString, and a numeric
 * code, returned by toInt.
 */
package com.mibeno.share.constant.enumeration

enum class SupportShareMediation (private val stringValue: String, private val intValue: Int){
    FACEBOOK("FacebookShare", 1),
    ANDROID_SHARE_SHEET("AndroidShareSheet", 2);


    fun toInt(): Int {
        return intValue
    }

    /**
     * ShareHelper hands this label to the adapter as the platform key, so renaming it changes what
     * the adapter receives.
     */
    override fun toString(): String {
        return stringValue
    }

}
