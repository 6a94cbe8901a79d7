/*
 * Lists the notification mediations; each gives a display name through toString and an int code
 * through toInt.
 */
package com.mibeno.notification.constants.enumeration

enum class NotificationMediation(private val stringValue: String, private val intValue: Int) {
    FIREBASE("Firebase", 1),
    ;

    override fun toString() = stringValue
    fun toInt() = intValue
}
