/*
 * Tests the mall SDK's Google Play review and update flows and the interval rule for automatic
 * review. Init's callbacks arrive before init returns, as the first assertions show. Review
 * completion is only seen after idle() runs the main looper, so each action is followed by idle()
 * before the events are read. The second test writes a config file before init and drives
 * checkAutoReview through the install time and flag kept in SpUtils.
 */
package com.mibeno.mall

import android.app.Application
import android.content.Context
import android.os.Looper
import androidx.fragment.app.FragmentActivity
import com.google.gson.Gson
import com.mibeno.common.utils.InnerFileUtils
import com.mibeno.common.utils.SpUtils
import com.mibeno.mall.constant.enumeration.MallMediation
import com.mibeno.mall.listener.MallInitListener
import com.mibeno.mall.listener.SupportReviewListener
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowAlertDialog
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class MallTest {
    private val context: Context = RuntimeEnvironment.getApplication()
    /**
     * JUnit builds a new test instance for each test, so every test starts with an empty list.
     */
    private val events = mutableListOf<String>()
    private val initListener = object : MallInitListener {
        override fun onStartInitUpdateSdk(mediation: MallMediation) { events += "start update $mediation" }
        override fun onUpdateSdkInitSuccess(mediation: MallMediation) { events += "update $mediation" }
        override fun onStartInitReviewSdk(mediation: MallMediation) { events += "start review $mediation" }
        override fun onReviewSdkInitSuccess(mediation: MallMediation) { events += "review $mediation" }
    }
    private val reviewListener = object : SupportReviewListener {
        override fun onReviewComplete() { events += "review complete" }
    }

    @Before
    fun setUp() {
        // Done before each test, so both the SDK and the tests' own SpUtils.put calls have a store
        // to use.
        SpUtils.init(context)
    }

    /**
     * Runs the tasks posted to the main looper, so asynchronous callbacks land in events before
     * the assertions read it.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    fun reviewAndUpdateRunThroughGooglePlay() {
        SupportMallSdk.init(context, initListener, reviewListener, Gson(), "", "mini", false, null)
        // With no config file written, init sets up update first and then review, each as a
        // start/success pair.
        assertEquals(
            listOf("start update GooglePlay", "update GooglePlay", "start review GooglePlay", "review GooglePlay"),
            events
        )
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        SupportMallSdk.changeActivity(activity)

        SupportMallSdk.startGoogleReview(activity)
        idle()
        assertEquals("review complete", events.last())

        SupportMallSdk.checkGoogleUpdate(activity)
        // After the update check, the dialog is expected to be showing once the looper has run;
        // ShadowAlertDialog gives the most recent one.
        SupportMallSdk.createUpdateAlertDialog(activity)
        idle()
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing)
    }

    @Test
    fun autoReviewOnceAfterTheIntervalEvenWithoutAnUpdateConfig() {
        // no update config: the review init must not be skipped for it
        InnerFileUtils.saveFileToInnerSpace(
            context, true, null, "supportlib_mall_config.json",
            "{\"google_review\":{\"enable\":true,\"auto_review_interval\":2}}"
        )
        SupportMallSdk.init(context, initListener, reviewListener, Gson(), "", "mini", false, null)
        // Only the review pair is reported, because the config has a review section and no update
        // section.
        assertEquals(listOf("start review GooglePlay", "review GooglePlay"), events)
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // Resets the flag so that the checks below depend on the install time alone.
        SpUtils.put("SupportAutoReview", false)

        // Worked case: the interval is 2 days and the install was 1 day ago; 1 < 2, so no review
        // runs.
        SpUtils.put("SupportInstallTime", System.currentTimeMillis() - TimeUnit.DAYS.toMillis(1))
        SupportMallSdk.checkAutoReview(activity)
        idle()
        assertEquals(0, events.count { it == "review complete" })

        // With the install 2 days ago the interval is reached and the first check reviews. The
        // second check adds none, so the count stays at 1.
        SpUtils.put("SupportInstallTime", System.currentTimeMillis() - TimeUnit.DAYS.toMillis(2))
        SupportMallSdk.checkAutoReview(activity)
        idle()
        SupportMallSdk.checkAutoReview(activity)
        idle()
        assertEquals(1, events.count { it == "review complete" })
    }
}
