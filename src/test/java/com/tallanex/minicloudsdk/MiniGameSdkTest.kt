/*
 * Tests the MiniGameSdk facade as a game uses it, launching MainActivity under Robolectric and
 * checking what each module did: Firebase events, counters in SpUtils, views in the content frame,
 * started intents, dialogs and log lines. setUp gives every test a new module process, an HTTP
 * client whose calls fail at once on the calling thread, the controller's config-download flags
 * set back to false and a validated network. Activities go through launch(), which records their
 * controllers, so tearDown can close them in reverse, clear the listeners the facade object keeps
 * between tests and restore the SDK's own client.
 */
package com.tallanex.minicloudsdk

import android.app.Activity
import android.app.Application
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import android.provider.Settings
import android.text.Spanned
import android.text.TextPaint
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatTextView
import androidx.collection.ArrayMap
import com.applovin.mediation.ads.MaxAdView
import com.google.common.util.concurrent.MoreExecutors
import com.google.firebase.analytics.FirebaseAnalytics
import com.mibeno.advertise.AdsTestSupport
import com.mibeno.advertise.web.WebViewActivity
import com.mibeno.basic.controller.CommonSdkController
import com.mibeno.common.api.OkHttpHelper
import com.mibeno.common.utils.InnerFileUtils
import com.mibeno.common.utils.SpUtils
import com.mibeno.common.view.text.ClickSpan
import com.tallanex.minicloudadvertise.ad.MiniGameAdType
import com.tallanex.minicloudadvertise.ad.Placement
import com.tallanex.minicloudadvertise.listener.AdStatusListener
import com.tallanex.minigamelogin.listener.MiniGameLoginListener
import com.tallanex.minigamelogin.login.LoginMediation
import com.tallanex.minigamelogin.login.UserInfo
import demo.MainActivity
import okhttp3.Dispatcher
import okhttp3.OkHttpClient
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowNetworkCapabilities
import java.io.IOException
import java.time.Duration

/** A page of no SDK and not the app's: the lifecycle filter hands it to no module. */
class OutsideActivity : Activity()

/**
 * The SDK as the game drives it: MainActivity (the launcher) starts it through MiniGameSdk, whose
 * own controller hands the modules' events to the game's listeners.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class MiniGameSdkTest {
    private val app: Application = RuntimeEnvironment.getApplication()
    private val analytics get() = FirebaseAnalytics.getInstance(app)
    private val launched = mutableListOf<ActivityController<out Activity>>()
    private val events = mutableListOf<String>()

    /**
     * MiniGameSdk is an object, so it is both the field's owner and the receiver passed to get;
     * the same controller serves every test.
     */
    private val controller: CommonSdkController =
        MiniGameSdk::class.java.getDeclaredField("controller").apply { isAccessible = true }.get(MiniGameSdk) as CommonSdkController

    /**
     * Static, so set is called with a null receiver in setUp and tearDown.
     */
    private val httpClientField = OkHttpHelper::class.java.getDeclaredField("okHttpClient").apply { isAccessible = true }

    @Before
    fun setUp() {
        // a new app process as far as the modules go, with prefs of this test's app
        AdsTestSupport.newProcess(app)
        // every request fails at once on the calling thread: no placeholder host is reached
        httpClientField.set(null, OkHttpClient.Builder()
            .dispatcher(Dispatcher(MoreExecutors.newDirectExecutorService()))
            .addInterceptor { throw IOException("no network in tests") }
            .build())
        // the facade's controller lives for the whole run: its download flags start unset again
        @Suppress("UNCHECKED_CAST")
        (CommonSdkController::class.java.getDeclaredField("configDownStatus").apply { isAccessible = true }
            .get(controller) as ArrayMap<String, Boolean>).let { flags -> flags.keys.forEach { flags[it] = false } }
        // Firebase's recorder is a singleton, so events from earlier tests would otherwise be read
        // by tracked().
        analytics.events.clear()
        // Starts each test online and validated, so the network guard shows no dialog until a test
        // takes the network away.
        useNetwork(validated = true)
    }

    @After
    fun tearDown() {
        // Removes a terms banner left by the test before its activities close.
        MiniGameSdk.hideConfirmTermsView()
        // Closing in reverse launch order tears down the newest activity first.
        launched.reversed().forEach { it.close() }
        // The facade is an object that outlives the test, so listeners set here would otherwise
        // fire into the next one.
        MiniGameSdk.adStatusListener = null
        MiniGameSdk.loginListener = null
        // the SDK's own client again, as the other tests find it
        httpClientField.set(null, null)
        // After the field is cleared, init is expected to build the SDK's usual client again.
        OkHttpHelper.init()
    }

    /**
     * Advances the main looper's clock by the given seconds and runs every task due by then; 0
     * runs only what is already due.
     */
    private fun idle(seconds: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))

    private fun <T : Activity> launch(type: Class<T>, intent: Intent? = null): T =
        Robolectric.buildActivity(type, intent).also { launched += it }.setup().get().also { idle() }

    /** The game's start: the launcher activity inits the SDK and is handed to the modules on resume. */
    private fun startGame(): MainActivity = launch(MainActivity::class.java)

    private fun tracked() = analytics.events.map { it.first }

    private fun contentViews(activity: Activity) =
        activity.findViewById<ViewGroup>(android.R.id.content).let { c -> (0 until c.childCount).map { c.getChildAt(it) } }

    /**
     * The network guard reads these capabilities: INTERNET alone counts as offline, INTERNET with
     * VALIDATED as online.
     */
    private fun useNetwork(validated: Boolean) {
        val manager = app.getSystemService(ConnectivityManager::class.java)
        val capabilities = ShadowNetworkCapabilities.newInstance().also {
            shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            if (validated) shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
        }
        shadowOf(manager).setNetworkCapabilities(manager.activeNetwork, capabilities)
    }

    /**
     * Records only the show cycle (opened, rewarded, closed, errors) as strings, so a test can
     * compare the whole sequence.
     */
    private val adListener = object : AdStatusListener {
        override fun onAdAvailabilityChanged(miniGameAdType: MiniGameAdType, available: Boolean) {}
        override fun onAdShowError(miniGameAdType: MiniGameAdType, errorCode: Int, errorMessage: String) { events += "error ${miniGameAdType.name} $errorCode" }
        override fun onAdOpened(miniGameAdType: MiniGameAdType) { events += "opened ${miniGameAdType.name}" }
        override fun onAdClosed(miniGameAdType: MiniGameAdType) { events += "closed ${miniGameAdType.name}" }
        override fun onAdClick(miniGameAdType: MiniGameAdType) {}
        override fun onAdRewarded(miniGameAdType: MiniGameAdType, placement: Placement) { events += "rewarded ${miniGameAdType.name}" }
    }

    @Test
    fun startInitialisesEveryModuleFromItsBundledConfigAndHandsItTheLauncher() {
        val activity = startGame()

        // each module started from its asset config reports through the track module
        assertTrue(tracked().containsAll(listOf(
            "StartInitMaxSdk", "MaxSdkInitSuccess", "StartInitGoogleAnalyticsSdk", "GoogleAnalyticsSdkInitSuccess",
            "StartInitFacebookLoginSdk", "FacebookLoginSdkInitSuccess", "StartInitGooglePlayReviewSdk"
        )))
        // the first launch day is a sign-in day
        assertTrue("Sign_in" in tracked())
        // the launcher is handed to the modules: notification asks its permission on it
        assertEquals(android.Manifest.permission.POST_NOTIFICATIONS, shadowOf(activity).lastRequestedPermission?.requestedPermissions?.single())
        // online time: one minute online is tracked
        idle(60)
        // One minute of idle time counts one online minute: 60 s gives on_line1 and a stored total
        // of 1.
        assertTrue("on_line1" in tracked())
        assertEquals(1, SpUtils.getInt("AccumulatedOnlineTime", 0))
    }

    @Test
    fun termsBannerShowsAtTheBottomOpensItsTermInTheWebPageAndHides() {
        val activity = startGame()
        // With true the text is white; the last test shows false gives black.
        MiniGameSdk.showConfirmTermsView(true)
        idle()

        val terms = contentViews(activity).filterIsInstance<AppCompatTextView>().single()
        assertEquals(Gravity.BOTTOM, (terms.layoutParams as FrameLayout.LayoutParams).gravity)
        assertEquals("By playing you agree to the Privacy Policy.", terms.text.toString())
        assertEquals(Color.WHITE, terms.currentTextColor)
        val span = (terms.text as Spanned).let { it.getSpans(0, it.length, ClickSpan::class.java).single() }
        assertEquals("Privacy Policy", (terms.text as Spanned).let { it.subSequence(it.getSpanStart(span), it.getSpanEnd(span)).toString() })
        // The link colour comes from what the span paints in updateDrawState, not from the view's
        // text colour.
        assertEquals(Color.parseColor("#229CE9"), TextPaint().also { span.updateDrawState(it) }.color)

        // A click opens the policy in the SDK's WebViewActivity, with the address in the "link"
        // extra.
        span.onClick(terms)
        val web = shadowOf(activity).nextStartedActivity
        assertEquals(WebViewActivity::class.java.name, web.component?.className)
        assertEquals("http://policy.example/audit/privacy_policy/index-btn1.html#content1", web.getStringExtra("link"))

        MiniGameSdk.hideConfirmTermsView()
        idle()
        assertTrue(contentViews(activity).none { it is AppCompatTextView })
    }

    @Test
    fun networkGuardShowsTheDialogWhileOfflineWithSettingsOrQuit() {
        val activity = startGame()
        val manager = app.getSystemService(ConnectivityManager::class.java)
        val network = manager.activeNetwork
        // Drops validation, tells every registered callback the network is lost and waits a second
        // for the guard's dialog.
        fun lose(): AlertDialog {
            useNetwork(validated = false)
            shadowOf(manager).networkCallbacks.forEach { it.onLost(network) }
            idle(1)
            return ShadowDialog.getLatestDialog() as AlertDialog
        }
        assertNull(ShadowDialog.getLatestDialog() as? AlertDialog)

        val dialog = lose()
        assertTrue(dialog.isShowing)
        // The dialog is owned by the launcher the modules were handed.
        assertSame(activity, dialog.ownerActivity)

        // back online: the dialog goes
        useNetwork(validated = true)
        // Validated capabilities reported through onCapabilitiesChanged must dismiss the dialog.
        shadowOf(manager).networkCallbacks.forEach { it.onCapabilitiesChanged(network, manager.getNetworkCapabilities(network)!!) }
        idle()
        assertFalse(dialog.isShowing)

        // settings
        lose().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        assertEquals(Settings.ACTION_WIRELESS_SETTINGS, shadowOf(activity).nextStartedActivity.action)
        // quit
        lose().getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        idle()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun adsTrackingAndLoginGoThroughTheFacadeToTheGamesListeners() {
        // The ads config is written to inner storage before the SDK starts, so the ad module finds
        // it at init.
        InnerFileUtils.saveFileToInnerSpace(app, AdsTestSupport.CONFIG_FILE, AdsTestSupport.openConfig)
        val activity = startGame()
        MiniGameSdk.adStatusListener = adListener
        MiniGameSdk.loginListener = object : MiniGameLoginListener {
            override fun loginSuccess(userInfo: UserInfo, loginMediation: LoginMediation) { events += "login $loginMediation" }
            override fun loginFailed(loginMediation: LoginMediation, errorMessage: String?) { events += "failed $loginMediation" }
            override fun loginCanceled(loginMediation: LoginMediation) { events += "canceled $loginMediation" }
        }

        assertTrue(MiniGameSdk.canBannerAdBeShow())
        MiniGameSdk.showBanner()
        idle()
        // Exactly one banner view is added to the launcher's content frame.
        assertEquals(1, contentViews(activity).count { it is MaxAdView })
        MiniGameSdk.hideBanner()
        idle()
        assertTrue(contentViews(activity).none { it is MaxAdView })

        assertTrue(MiniGameSdk.canRewardedVideoAdBeShow())
        MiniGameSdk.showInterstitial("level_end")
        MiniGameSdk.showRewardedVideo()
        idle()
        // The banner's show and hide also report opened and closed, and the rewarded video reports
        // its reward before it closes.
        assertEquals(
            listOf("opened AD_TYPE_BANNER", "closed AD_TYPE_BANNER", "opened AD_TYPE_INTERSTITIAL", "closed AD_TYPE_INTERSTITIAL",
                "opened AD_TYPE_REWARDED_VIDEO", "rewarded AD_TYPE_REWARDED_VIDEO", "closed AD_TYPE_REWARDED_VIDEO"),
            events
        )

        MiniGameSdk.trackEvent("level_up")
        assertEquals("level_up", tracked().last())

        // Login runs offline here, and the test expects the failure callback and no current login
        // for this mediation.
        val facebook = LoginMediation("FacebookLogin", 2)
        MiniGameSdk.login(facebook)
        assertEquals("failed $facebook", events.last())
        assertFalse(MiniGameSdk.isCurrentLogin(facebook))
    }

    // the rules the controller carries

    @Test
    fun rewardedSignInAndOnlineTotalsAreTrackedAtTheirMilestonesOnly() {
        InnerFileUtils.saveFileToInnerSpace(app, AdsTestSupport.CONFIG_FILE, AdsTestSupport.openConfig)
        // Presets: 2 rewarded shows, 4 online minutes, 4 login days and a last login one day ago.
        SpUtils.put("AccumulatedRewardedAdShowCount", 2)
        SpUtils.put("AccumulatedOnlineTime", 4)
        SpUtils.put("AccumulatedLoginDays", 4)
        SpUtils.put("LastLoginTime", System.currentTimeMillis() - Duration.ofDays(1).toMillis())
        startGame()
        // The next day's sign-in makes 4 + 1 = 5 days, so only Sign_in5 is tracked.
        assertEquals(listOf("Sign_in5"), tracked().filter { it.startsWith("Sign_in") })

        MiniGameSdk.showRewardedVideo()
        idle()
        MiniGameSdk.showRewardedVideo()
        idle()
        // Two more shows take the count from 2 to 4, yet only rewarded_ad3 is tracked: 3 is a
        // milestone, 4 is not.
        assertEquals(4, SpUtils.getInt("AccumulatedRewardedAdShowCount", 0))
        assertEquals(listOf("rewarded_ad3"), tracked().filter { it.startsWith("rewarded_ad") })

        idle(120)
        // 120 s adds two minutes to the stored 4, giving 6; on_line5 is tracked and on_line6 is
        // not, so 6 is not a milestone while 1 and 5 are.
        assertEquals(6, SpUtils.getInt("AccumulatedOnlineTime", 0))
        assertEquals(listOf("on_line5"), tracked().filter { it.startsWith("on_line") })
    }

    @Test
    fun lifecycleHandsOnlyTheLauncherAndSdkPagesToTheModules() {
        InnerFileUtils.saveFileToInnerSpace(app, AdsTestSupport.CONFIG_FILE, AdsTestSupport.openConfig)
        // init with the application alone: no launcher has been handed to the modules yet.
        MiniGameSdk.init(app)
        // a page of neither: no module gets it (no notification permission asked, no ad shown on it)
        val outside = launch(OutsideActivity::class.java)
        MiniGameSdk.showBanner()
        idle()
        // A page of neither the app nor the SDK gets no permission request and no banner.
        assertNull(shadowOf(outside).lastRequestedPermission)
        assertTrue(contentViews(outside).none { it is MaxAdView })

        // the SDK's web page: every module but the ads gets it
        val web = launch(WebViewActivity::class.java, Intent(app, WebViewActivity::class.java).putExtra("link", "about:blank"))
        // The SDK's own web page is handed to every module but ads: it gets the permission
        // request, not the banner.
        assertEquals(android.Manifest.permission.POST_NOTIFICATIONS, shadowOf(web).lastRequestedPermission?.requestedPermissions?.single())
        MiniGameSdk.showBanner()
        idle()
        assertTrue(contentViews(web).none { it is MaxAdView })

        // the launcher: the ads too
        val game = startGame()
        MiniGameSdk.showBanner()
        idle()
        assertEquals(1, contentViews(game).count { it is MaxAdView })
    }

    @Test
    fun termsViewIsShownOnceUntilHiddenThenReplaced() {
        val activity = startGame()
        MiniGameSdk.showConfirmTermsView(true)
        idle()
        val first = contentViews(activity).filterIsInstance<AppCompatTextView>().single()
        // a second show while shown changes nothing
        MiniGameSdk.showConfirmTermsView(false)
        idle()
        assertSame(first, contentViews(activity).filterIsInstance<AppCompatTextView>().single())
        assertEquals(Color.WHITE, first.currentTextColor)

        // After a hide, a show builds a new view, and false now gives black text.
        MiniGameSdk.hideConfirmTermsView()
        MiniGameSdk.showConfirmTermsView(false)
        idle()
        val second = contentViews(activity).filterIsInstance<AppCompatTextView>().single()
        assertNotSame(first, second)
        assertEquals(Color.BLACK, second.currentTextColor)
    }

    @Test
    fun configDownloadDoneFiresOnceWhenEveryModuleHasReported() {
        // the modules report a finished download only when asked to download alone
        controller.init(app, true, true)
        assertEquals(1, ShadowLog.getLogsForTag("MiniGameSdk").count { it.msg == "configDownloadDone" })
    }
}
