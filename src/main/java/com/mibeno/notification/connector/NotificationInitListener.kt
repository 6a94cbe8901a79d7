/*
 * Callbacks telling when a mediation's SDK setup starts and when it succeeds.
 */
package com.mibeno.notification.connector

import com.mibeno.notification.constants.enumeration.NotificationMediation

interface NotificationInitListener {
    fun onStartInitSdk(mediation: NotificationMediation)
    fun onNotificationSdkInitSuccess(mediation: NotificationMediation)
}
