package com.mibeno.track

import android.app.Activity
import android.app.Application
import android.content.Context
import com.appsflyer.AppsFlyerLib
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.gson.Gson
import com.mibeno.appsflyer.AppsFlyerAdapter
import com.mibeno.common.api.OkHttpHelper
import com.mibeno.crash.adapter.SupportCrashReportAdapter
import com.mibeno.crash.config.platform.PlatformBugly
import com.mibeno.crash.connector.CrashReportInterface
import com.mibeno.googleanalytics.GoogleAnalyticsAdapter
import com.mibeno.notification.adapter.SupportNotificationAdapter
import com.mibeno.notification.config.platform.PlatformFCM
import com.mibeno.notification.connector.NotificationInitListener
import com.mibeno.notification.connector.NotificationInterface
import com.mibeno.notification.constants.enumeration.NotificationMediation
import com.mibeno.singular.SingularAdapter
import com.mibeno.track.config.ModuleTrackConfig
import com.mibeno.track.config.PublicationTrackConfig
import com.mibeno.track.config.platform.PlatformAppsFlyer
import com.mibeno.track.config.platform.PlatformGoogleAnalytics
import com.mibeno.track.config.platform.PlatformSingular
import com.mibeno.track.constant.TrackCustomParamsKey
import com.mibeno.track.constant.enumeration.TrackMediation
import com.mibeno.track.helper.TrackHelper
import com.mibeno.track.listener.TrackInitListener
import com.singular.sdk.Singular
import okhttp3.OkHttpClient
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** Points the SDK's shared HTTP client at [client]; null drops every request (no placeholder host is reached). */
internal fun useHttpClient(client: OkHttpClient?) {
    // getDeclaredField reaches the non-public field and isAccessible lifts the access check; the
    // null receiver in set works only because okHttpClient is a static field.
    OkHttpHelper::class.java.getDeclaredField("okHttpClient").apply { isAccessible = true }.set(null, client)
}

/**
 * The plain Application keeps the manifest's application class and its startup code out of these
 * tests.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class TrackTest {
    private val context: Context = RuntimeEnvironment.getApplication()
    /**
     * A getter, so each use asks FirebaseAnalytics for its instance again; events and
     * userProperties are the recording collections the assertions read.
     */
    private val analytics get() = FirebaseAnalytics.getInstance(context)

    @Before
    fun setUp() {
        // The recorders below live on singletons that keep their contents between tests in the
        // same run, so every test empties them here.
        useHttpClient(null)
        analytics.events.clear()
        analytics.userProperties.clear()
        Singular.events.clear()
        Singular.revenues.clear()
        Singular.adRevenues.clear()
        AppsFlyerLib.getInstance().events.clear()
    }

    /** A helper of its own with the three adapters registered, as init's class list does. */
    private fun helper(config: ModuleTrackConfig): TrackHelper {
        // The config must be in place before the helper is built and initialised; the tests expect
        // the helper's platforms to follow it.
        SupportTrackSdk.trackConfig = config
        return TrackHelper().also {
            // supportTrackAdapter is nullable, and the tests rely on it being set on a new
            // TrackHelper; each adapter registers itself on that one instance.
            GoogleAnalyticsAdapter().injectSdkAdapter(it.supportTrackAdapter!!)
            SingularAdapter().injectSdkAdapter(it.supportTrackAdapter!!)
            AppsFlyerAdapter().injectSdkAdapter(it.supportTrackAdapter!!)
        }
    }

    /**
     * The default enables Singular and Google Analytics; an empty singularKey gives a Singular
     * that the tests expect never to become ready.
     */
    private fun gaAndSingular(singularKey: String = "key") = ModuleTrackConfig(
        singular = PlatformSingular(true, singularKey, "secret"),
        google_analytics = PlatformGoogleAnalytics(true)
    )

    /**
     * Event names only, in the order Firebase Analytics recorded them.
     */
    private fun eventNames() = analytics.events.map { it.first }

    @Test
    fun trackInitReachesEveryPlatform() {
        val ready = mutableListOf<TrackMediation>()
        var allDone = false
        // The asserts right after this call expect init to finish synchronously: every listener
        // callback has fired before init returns.
        SupportTrackSdk.init(context, object : TrackInitListener {
            override fun onTrackInitSuccess(trackMediation: TrackMediation) { ready += trackMediation }
            override fun allTrackSdkInitDone() { allDone = true }
            override fun onStartInitSdk(trackMediation: TrackMediation) {}
        }, null, Gson(), context.packageName, "", false, PublicationTrackConfig()) {}
        assertTrue(allDone)
        assertEquals(setOf(TrackMediation.GOOGLE_ANALYTICS, TrackMediation.SINGULAR, TrackMediation.APPSFLYER), ready.toSet())
        // None of the arguments to init carries this key, so it comes from the module's own
        // config.
        assertEquals("minigame_appsflyer_devkey", AppsFlyerLib.getInstance().devKey)

        // One event reaches each platform in its own form, e.g. level 3 is the string "3" for
        // Google Analytics (with a channel of "googleplay" added), the int 3 for Singular and the
        // untouched map for AppsFlyer.
        SupportTrackSdk.trackEvent("level_up", mapOf("level" to 3))
        val logged = analytics.events.single()
        assertEquals("level_up", logged.first)
        assertEquals("3", logged.second.getString("level"))
        assertEquals("googleplay", logged.second.getString("channel"))
        assertEquals(3, Singular.events.single { it.first == "level_up" }.second.getInt("level"))
        assertEquals(mapOf("level" to 3), AppsFlyerLib.getInstance().events.single().second)

        SupportTrackSdk.setUserProperty(mapOf("vip" to 2))
        // User property values reach Google Analytics as strings: 2 becomes "2".
        assertEquals("2", analytics.userProperties["vip"])

        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // The facade forwards resume and pause to Singular, whose flag follows them.
        SupportTrackSdk.onResume(activity)
        assertTrue(Singular.activityResumed)
        SupportTrackSdk.onPause(activity)
        assertFalse(Singular.activityResumed)
    }

    @Test
    fun eventsAreHeldUntilEveryPendingPlatformIsReadyThenReplayedOnce() {
        // Singular without a key never gets ready: Google Analytics gets nothing meanwhile
        helper(gaAndSingular(singularKey = "")).apply {
            // Calls made before init and after it are both held, because Singular (in this config)
            // never becomes ready and held events wait for every pending platform.
            trackEvent("held", null)
            initTrackModule(context)
            trackEvent("held", null)
        }
        assertTrue(analytics.events.isEmpty())

        // Here both platforms get ready during initTrackModule, so the event and user property
        // queued before it are replayed once, in order, and later events go straight through.
        val helper = helper(gaAndSingular())
        helper.trackEvent("early", mapOf("n" to 1))
        helper.setUserProperty(mapOf("vip" to 1))
        assertTrue(analytics.events.isEmpty())
        helper.initTrackModule(context)
        assertEquals(listOf("early"), eventNames())
        assertEquals(listOf("early"), Singular.events.map { it.first })
        assertEquals("1", analytics.userProperties["vip"])
        helper.trackEvent("late", null)
        assertEquals(listOf("early", "late"), eventNames())

        // an event named like the user-property key, with no params, replays as an event
        helper(gaAndSingular()).apply { trackEvent(TrackCustomParamsKey.USER_PROPERTY, null); initTrackModule(context) }
        // The queue must tell a user-property entry from an event with that name and null params;
        // this one has to come out as an event.
        assertEquals(TrackCustomParamsKey.USER_PROPERTY, eventNames().last())
    }

    @Test
    fun revenueAndAmountEventsGoToSingularRevenue() {
        val helper = helper(gaAndSingular()).apply { initTrackModule(context) }
        // Ad revenue maps to Singular's ad revenue record; with no ad unit key in the map,
        // adUnitId is null.
        helper.trackEvent(
            "AdvertiseRevenue", mapOf(
                "advertisePlatform" to "AppLovin", "currencyCode" to "USD", "amount" to 0.02,
                "advertiseType" to "Banner", "advertiseNetWork" to "network-a"
            )
        )
        // The amount may be a string or an int: "1.99" becomes 1.99 and 5 becomes 5.0; a missing
        // purchase key gives null.
        helper.trackEvent("Purchase", mapOf("currencyCode" to "USD", "amount" to "1.99", "purchase" to "order-1"))
        helper.trackEvent("Refill", mapOf("currencyCode" to "EUR", "amount" to 5))

        val ad = Singular.adRevenues.single()
        assertEquals(listOf("AppLovin", "USD", 0.02, "Banner", null, "network-a"),
            listOf(ad.adPlatform, ad.currency, ad.revenue, ad.adType, ad.adUnitId, ad.networkName))
        assertEquals(listOf("Purchase" to "order-1", "Refill" to null), Singular.revenues.map { it.eventName to it.purchase })
        assertEquals(listOf(1.99, 5.0), Singular.revenues.map { it.amount })
        // Revenue events do not also reach Singular as plain events, while Google Analytics gets
        // the purchase events but not the ad revenue.
        assertTrue(Singular.events.isEmpty())
        // Google Analytics gets the plain events, not the ad revenue
        assertEquals(listOf("Purchase", "Refill"), eventNames())
    }

    @Test
    fun aPlatformWithoutConfigDoesNotStopTheOthers() {
        // Singular is registered (and its entry comes first) but the config has no block for it
        val helper = helper(
            ModuleTrackConfig(google_analytics = PlatformGoogleAnalytics(true), appsflyer = PlatformAppsFlyer(true, "dev"))
        ).apply { initTrackModule(context) }
        // Singular fails to start for lack of config, yet the platforms after it still get the
        // event.
        helper.trackEvent("e", null)
        assertEquals(listOf("e"), eventNames())
        assertEquals(listOf("e"), AppsFlyerLib.getInstance().events.map { it.first })

        val started = mutableListOf<String>()
        val crash = SupportCrashReportAdapter()
        // Four crash interfaces registered under the config class names PlatformA, PlatformB,
        // PlatformBugly and PlatformD; only the one matching PlatformBugly (C) should start.
        for (name in listOf("A", "B", "C", "D")) {
            @Suppress("UNCHECKED_CAST")
            crash.injectCrashReportInterface(name, if (name == "C") "PlatformBugly" else "Platform$name", object : CrashReportInterface<Any> {
                override fun initCrashReportPolymerization(context: Context, debug: Boolean, platformConfig: Any) { started += name }
                override fun injectSdkAdapter(supportCrashReportAdapter: SupportCrashReportAdapter) {}
            })
        }
        crash.setPolymerizationConfig(PlatformBugly(true, "id"))
        crash.initCrashPolymerization(context, false)
        assertEquals(listOf("C"), started)

        val notification = SupportNotificationAdapter()
        // The same for notification with PlatformFCM; started is shared, so one "C" comes from
        // crash and one from notification.
        for (name in listOf("A", "B", "C", "D")) {
            notification.injectNotificationInterface(name, if (name == "C") "PlatformFCM" else "Platform$name", object : NotificationInterface<Any?> {
                override fun initNotificationPolymerization(context: Context, notificationInitListener: NotificationInitListener, notificationConfig: Any?) { started += name }
                override fun injectSdkAdapter(supportNotificationAdapter: SupportNotificationAdapter) {}
                override fun changeActivity(activity: Activity) {}
                override fun checkNotificationPermission(activity: Activity) {}
                override fun onRequestPermissionsResult(activity: Activity, requestCode: Int, permissions: Array<String>, grantResults: IntArray) {}
            })
        }
        notification.setPolymerizationConfig(PlatformFCM(true))
        notification.initNotificationPolymerization(context, object : NotificationInitListener {
            override fun onStartInitSdk(mediation: NotificationMediation) {}
            override fun onNotificationSdkInitSuccess(mediation: NotificationMediation) {}
        })
        assertEquals(listOf("C", "C"), started)
    }
}
