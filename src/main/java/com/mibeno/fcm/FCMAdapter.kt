/*
 * Keeps the PlatformFCM config given at init and checks the notification permission whenever the
 * host reports a new activity. Before init, below API 33, or once the permission is granted,
 * nothing happens. Otherwise a request is made unless the last one, whose time is stored through
 * SpUtils, falls inside the configured interval. The result callback only logs the outcome for its
 * own request code.
 */
package com.mibeno.fcm

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.mibeno.common.utils.LogUtils
import com.mibeno.common.utils.SpUtils
import com.mibeno.notification.adapter.SupportNotificationAdapter
import com.mibeno.notification.config.platform.PlatformFCM
import com.mibeno.notification.connector.NotificationInitListener
import com.mibeno.notification.connector.NotificationInterface
import com.mibeno.notification.constants.NotificationConstant.TAG_NOTIFICATION
import com.mibeno.notification.constants.enumeration.NotificationMediation
import java.util.concurrent.TimeUnit

/**
 * Firebase Cloud Messaging adapter: registers under the FIREBASE mediation with PlatformFCM as its
 * config. Once initialised it asks for the notification permission (Android 13+) when the current
 * activity changes, at most once every request_permission_interval days.
 */
class FCMAdapter : NotificationInterface<PlatformFCM> {

    /**
     * Null until initNotificationPolymerization runs; checkNotificationPermission returns at once
     * while it is null.
     */
    private var platformConfig: PlatformFCM? = null

    override fun injectSdkAdapter(supportNotificationAdapter: SupportNotificationAdapter) {
        LogUtils.i(TAG_NOTIFICATION, "inject FCMAdapter")
        @Suppress("UNCHECKED_CAST")
        supportNotificationAdapter.injectNotificationInterface(
            NotificationMediation.FIREBASE.toString(),
            PlatformFCM::class.java.simpleName,
            this as NotificationInterface<Any?>
        )
    }

    override fun initNotificationPolymerization(
        context: Context,
        notificationInitListener: NotificationInitListener,
        notificationConfig: PlatformFCM
    ) {
        // No SDK work is done here. The config is stored between the start and success callbacks,
        // so success is reported on every call.
        notificationInitListener.onStartInitSdk(NotificationMediation.FIREBASE)
        platformConfig = notificationConfig
        notificationInitListener.onNotificationSdkInitSuccess(NotificationMediation.FIREBASE)
    }

    override fun changeActivity(activity: Activity) {
        checkNotificationPermission(activity)
    }

    override fun checkNotificationPermission(activity: Activity) {
        val config = platformConfig ?: return
        // Before Android 13 notifications need no runtime permission.
        if (Build.VERSION.SDK_INT < 33 || ContextCompat.checkSelfPermission(
                activity, Manifest.permission.POST_NOTIFICATIONS
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            return
        }
        val now = System.currentTimeMillis()
        // A value of 0 means no request has been stored yet. That skips the interval test, so the
        // request is made right away.
        val lastRequestTime = SpUtils.getLong(KEY_REQUEST_TIME, 0)
        // Example: with request_permission_interval 3 and the last request two days ago, the gap
        // is under three days of milliseconds and nothing happens; from day 3 on, the request
        // repeats. An interval of 0 never blocks.
        if (lastRequestTime > 0 && now - lastRequestTime < TimeUnit.DAYS.toMillis(config.request_permission_interval.toLong())) {
            return
        }
        // The time is saved before asking, so the interval counts from the request even if the
        // user never answers.
        SpUtils.put(KEY_REQUEST_TIME, now)
        LogUtils.i(TAG_NOTIFICATION, "FCMAdapter request notification permission")
        ActivityCompat.requestPermissions(
            activity, arrayOf(Manifest.permission.POST_NOTIFICATIONS), REQUEST_CODE
        )
    }

    override fun onRequestPermissionsResult(
        activity: Activity,
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        // Results carrying other request codes belong to other components and are ignored.
        if (requestCode != REQUEST_CODE) {
            return
        }
        // An empty result array counts as not granted.
        val granted = grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED
        LogUtils.i(TAG_NOTIFICATION, "FCMAdapter notification permission granted:$granted")
    }

    companion object {
        /**
         * The request code passed to requestPermissions and matched in onRequestPermissionsResult.
         */
        private const val REQUEST_CODE = 0x4643
        private const val KEY_REQUEST_TIME = "fcm_notification_permission_request_time"
    }
}
