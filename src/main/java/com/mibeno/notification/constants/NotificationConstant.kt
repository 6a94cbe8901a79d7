/*
 * Holds the shared log tag for the notification code.
 */
package com.mibeno.notification.constants

object NotificationConstant {
    const val TAG_NOTIFICATION = "SupportNotification"
}
