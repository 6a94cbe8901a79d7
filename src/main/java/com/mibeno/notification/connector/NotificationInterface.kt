/*
 * Contract each notification platform implements. SupportNotificationAdapter calls
 * initNotificationPolymerization with the config set for that platform, and passes Activity
 * changes, permission checks and permission results to every registered implementation.
 */
package com.mibeno.notification.connector

import android.app.Activity
import android.content.Context
import com.mibeno.notification.adapter.SupportNotificationAdapter

interface NotificationInterface<T> {

    fun initNotificationPolymerization(
        context: Context,
        notificationInitListener: NotificationInitListener,
        notificationConfig: T
    )

    fun injectSdkAdapter(supportNotificationAdapter: SupportNotificationAdapter)
    fun changeActivity(activity: Activity)
    fun checkNotificationPermission(activity: Activity)
    fun onRequestPermissionsResult(
        activity: Activity,
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    )
}
