/*
 * Tests when the notification SDK asks for POST_NOTIFICATIONS and how it passes the answer on.
 * setUp clears SpUtils and re-runs init, so each test starts with no stored ask time.
 * resumedActivity hands each new activity to changeActivity, and the shadow's
 * lastRequestedPermission shows whether that led to a request. The tests cover the grant being
 * logged, the ask interval read from the stored time, and no ask once the permission is held.
 */
package com.mibeno.notification

import android.Manifest
import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.pm.PackageManager
import com.google.gson.Gson
import com.mibeno.common.utils.LogUtils
import com.mibeno.common.utils.SpUtils
import com.mibeno.track.useHttpClient
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLog
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class NotificationTest {
    private val context: Context = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        useHttpClient(null)
        SpUtils.init(context)
        // Clears the ask time a previous test stored, which could otherwise suppress the first
        // request.
        SpUtils.clear()
        SupportNotificationSdk.init(context, null, Gson(), context.packageName, "", false) {}
    }

    private fun resumedActivity(): Activity =
        Robolectric.buildActivity(Activity::class.java).setup().get().also { SupportNotificationSdk.changeActivity(it) }

    @Test
    fun notificationPermissionIsAskedAndTheResultHandedOn() {
        // Logging is on only while the result is handled, so the grant message reaches ShadowLog
        // under the SupportNotification tag.
        LogUtils.setLogEnable(true)
        val activity = resumedActivity()
        val request = shadowOf(activity).lastRequestedPermission
        assertArrayEquals(arrayOf(Manifest.permission.POST_NOTIFICATIONS), request.requestedPermissions)
        // Passes back the request's own code and permissions together with a granted result.
        SupportNotificationSdk.onRequestPermissionsResult(
            activity, request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED)
        )
        LogUtils.setLogEnable(false)
        assertTrue(ShadowLog.getLogsForTag("SupportNotification").any { it.msg.endsWith("permission granted:true") })
    }

    @Test
    fun permissionIsAskedOnlyAtTheConfiguredInterval() {
        assertNotNull(shadowOf(resumedActivity()).lastRequestedPermission)
        // A second activity right after the first gets no request, because the interval since the
        // first ask has not passed.
        assertNull(shadowOf(resumedActivity()).lastRequestedPermission)
        // the asset config gives 2 days: an ask that long ago allows the next one
        val key = "fcm_notification_permission_request_time"
        // Moves the stored ask time back 2 days, e.g. a time T becomes T minus 2 days, which meets
        // the interval.
        SpUtils.put(key, SpUtils.getLong(key) - TimeUnit.DAYS.toMillis(2))
        assertNotNull(shadowOf(resumedActivity()).lastRequestedPermission)

        // Once the permission is granted, even with the stored time cleared, no request is made.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        SpUtils.clear()
        assertNull(shadowOf(resumedActivity()).lastRequestedPermission)
    }
}
