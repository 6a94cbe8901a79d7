/*
 * Lists crash-report platforms, each with a display name returned by toString and a numeric code
 * returned by toInt.
 */
package com.mibeno.crash.constants.enumeration

enum class CrashReportMediation(
    private val stringValue: String,
    private val intValue: Int
) {
    BUGLY("Bugly", 1), ;

    override fun toString(): String {
        return stringValue
    }

    fun toInt(): Int {
        return intValue
    }

}
