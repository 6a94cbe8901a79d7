/*
 * Runs the game app under its manifest application with MainActivity and drives it through
 * JSBridge the way the game's script would. The calls that go back to the script are read from the
 * log tag "ConchJNI". start() marks the player as returning, gives the modules a new process,
 * makes every HTTP call fail with an IOException and resets JSBridge's static flags. It then
 * creates the process lifecycle provider, launches MainActivity and runs two seconds of the main
 * looper. Some calls to the script come from RxJava timers, off the main looper, so
 * awaitScriptCall polls in real time. stop() destroys the activity and clears the client.
 */
package demo

import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Looper
import android.os.Vibrator
import android.view.View
import android.view.ViewGroup
import android.widget.AbsoluteLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.ProcessLifecycleOwnerInitializer
import com.applovin.mediation.ads.MaxAdView
import com.google.firebase.analytics.FirebaseAnalytics
import com.mibeno.advertise.AdsTestSupport
import com.mibeno.common.api.OkHttpHelper
import com.mibeno.common.utils.SpUtils
import okhttp3.OkHttpClient
import java.io.IOException
import demo.minigame.R
import org.json.JSONArray
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowLog
import java.time.Duration
import java.util.Locale

/**
 * The game app as its host starts it: MainActivity under ChopApplication, with the script's calls
 * made on JSBridge as the engine would, and the calls back to the script read from the engine's log.
 */
@RunWith(RobolectricTestRunner::class)
class AppTest {
    private lateinit var controller: ActivityController<MainActivity>
    /**
     * Valid only after start() has built the controller.
     */
    private val activity get() = controller.get()

    /**
     * Static, hence the null receiver in set.
     */
    private val httpClient = OkHttpHelper::class.java.getDeclaredField("okHttpClient").apply { isAccessible = true }

    private fun idle(seconds: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))

    private fun scriptCalls() = ShadowLog.getLogsForTag("ConchJNI").map { it.msg }

    /** Waits (real time) for a call to reach the script: some come from RxJava's timers. */
    private fun awaitScriptCall(call: String, seconds: Int = 8): Boolean {
        // Polls in 100 ms steps, so the default 8 s is 80 tries; each try runs due main-looper
        // work before checking, and a miss after the last try gives false.
        repeat(seconds * 10) {
            idle()
            if (call in scriptCalls()) return true
            Thread.sleep(100)
        }
        return false
    }

    private fun contentViews(): List<View> =
        activity.findViewById<ViewGroup>(android.R.id.content).let { c -> (0 until c.childCount).map { c.getChildAt(it) } }

    @Before
    fun start() {
        // a returning player (new players see no interstitial), in an app process of its own, offline
        val app = RuntimeEnvironment.getApplication()
        // The returning-player flag is written after SpUtils is pointed at this app's prefs and
        // before the module process is renewed; new players see no interstitial.
        AdsTestSupport.usePrefsOf(app)
        SpUtils.put("isOldUser", true)
        AdsTestSupport.newProcess(app)
        // Unlike MiniGameSdkTest, this client keeps OkHttp's default dispatcher, so asynchronous
        // calls fail on its threads rather than the caller's.
        httpClient.set(null, OkHttpClient.Builder().addInterceptor { throw IOException("offline") }.build())
        // JSBridge's flags are static and would carry one test's state into the next.
        JSBridge.isLoadOk = false
        JSBridge.isBuDanOK = false
        JSBridge.isFromPay = false
        // On a device this provider is created at process start; ProcessLifecycleOwner needs it
        // for the app-wide start and stop that the open ad relies on.
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer::class.java)
        controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        idle(2)
    }

    @After
    fun stop() {
        // Only the client is cleared, not rebuilt, so the next start() sets its own.
        controller.pause().stop().destroy()
        httpClient.set(null, null)
    }

    @Test
    fun startShowsTheSplashStartsTheSdkAndTheScriptDrivesTheSplash() {
        // No @Config application here, so Robolectric uses the manifest's ChopApplication.
        assertTrue(RuntimeEnvironment.getApplication() is ChopApplication)
        assertTrue(JSBridge.mMainActivity === activity && MainActivity.instance === activity)
        assertTrue(contentViews()[0] is AbsoluteLayout)
        val splash = MainActivity.mSplashDialog
        assertTrue(splash.isShowing)
        // the SDK is up: its ad module told the script that a rewarded video is ready
        assertTrue("nativeCallJs_isReady('true')" in scriptCalls())

        JSBridge.setFontColor("#FF0000")
        JSBridge.bgColor("#00FF00")
        JSBridge.setTips(JSONArray(listOf("tip one")))
        // The percentage is truncated, not rounded: 42.9 shows "42%" and sets the progress bar to
        // 42.
        JSBridge.loading(42.9)
        idle()
        val percent = splash.findViewById<TextView>(R.id.tv_splash_percent)
        assertEquals("42%", percent.text.toString())
        assertEquals(42, splash.findViewById<ProgressBar>(R.id.pb_splash_percent).progress)
        assertEquals(Color.RED, percent.currentTextColor)
        assertEquals("tip one", splash.findViewById<TextView>(R.id.tv_splash_tips).text.toString())
        assertEquals(Color.GREEN, (splash.findViewById<View>(R.id.splash_root).background as ColorDrawable).color)
        // false hides the percentage text.
        JSBridge.showTextInfo(false)
        idle()
        assertEquals(View.GONE, percent.visibility)
        JSBridge.hideSplash()
        idle()
        assertFalse(splash.isShowing)
    }

    @Test
    fun rewardedVideoRewardsAndClosesInTheScript() {
        JSBridge.watchVideo("revive")
        idle(1)
        val calls = scriptCalls()
        // indexOf gives -1 when a call is missing; a missing close makes the range empty, so this
        // passes only if both calls happen and complete comes before close.
        assertTrue(calls.indexOf("nativeCallJs_VideoComplete()") in 0 until calls.indexOf("nativeCallJs_VideoClose()"))
    }

    @Test
    fun bannerShowAndHideWithTheTermsOnTheFirstHideUntilTheGameIsEntered() {
        JSBridge.jsCallNative_ShowBanner()
        idle(1)
        assertEquals(View.VISIBLE, contentViews().filterIsInstance<MaxAdView>().single().visibility)

        // The first hide before the game is entered brings up the terms banner, and entering the
        // game removes it.
        JSBridge.jsCallNative_HideBanner()
        idle(1)
        val terms = contentViews().filterIsInstance<AppCompatTextView>().single()
        assertTrue(terms.text.toString().contains("Privacy Policy"))

        JSBridge.NotifyNativeEnterGame()
        idle(1)
        assertTrue(contentViews().none { it is AppCompatTextView })
    }

    @Test
    fun interstitialClosesInTheScript() {
        JSBridge.jsCallNative_ShowInterstitialAd("level_end")
        idle(1)
        assertTrue("nativeCallJs_CloseInterstitialAd()" in scriptCalls())
    }

    @Test
    fun appOpenAdShowsOnReturnToTheGame() {
        // Stopping the only activity and waiting a second (past the 700 ms) puts the whole app in
        // the background; coming back should show the open ad and log its display and hide.
        controller.pause().stop()
        // the whole app counts as stopped 700 ms after its last activity pauses
        idle(1)
        controller.restart().start().resume()
        idle(1)
        val adLog = ShadowLog.getLogsForTag("SupportAdvertise").map { it.msg }
        assertTrue(adLog.containsAll(listOf("Max Splash Ad onAdDisplayed", "Max Splash Ad onAdHidden")))
    }

    @Test
    fun floatIconAndCrossPromotionShowAndHide() {
        val before = contentViews().size
        JSBridge.jsCallNative_ShowFlotIconAd(300.0, 600.0, "home")
        idle(1)
        assertTrue(contentViews().size > before)
        JSBridge.jsCallNative_HideFlotIconAd("home")
        idle(1)
        // Hiding may leave the icon in place, so only the visible views are counted against the
        // starting number.
        assertTrue(contentViews().filter { it.visibility == View.VISIBLE }.size <= before)
        // The cross-promotion adds its own views again.
        JSBridge.jsCallNative_jumpToExportAd("game")
        idle(1)
        assertTrue(contentViews().size > before)
    }

    @Test
    fun eventStatsReachTracking() {
        // Both the stats and the logEvent paths end up as Firebase events.
        JSBridge.jsCallNative_stats("level_1_people")
        JSBridge.jsCallNative_logEvent("level_2", "info")
        idle(1)
        val logged = FirebaseAnalytics.getInstance(activity).events.map { it.first }
        assertTrue(logged.containsAll(listOf("level_1_people", "level_2")))
    }

    @Test
    fun facebookLoginAndTheLoginStatePushedOnLoad() {
        // read while the game's activity is not there yet, the openId is unset
        JSBridge.mMainActivity = null
        StorageUtils.sharedPreferences = null
        assertEquals("", StorageUtils.get("openId"))
        JSBridge.mMainActivity = activity

        JSBridge.jsCallNative_fbLogin()
        idle(1)
        // Offline, the Facebook login fails and JSBridge logs it under its own tag.
        assertTrue(ShadowLog.getLogsForTag(JSBridge.TAG).any { it.msg.startsWith("loginFailed") })

        StorageUtils.save("openId", "")
        // An empty openId makes jsLoadOk tell the script the player is not logged in.
        JSBridge.jsLoadOk()
        assertTrue("fbLoged(false)" in scriptCalls())
        // the openId is pushed once one exists
        StorageUtils.save("openId", "u-1")
        // The openId is pushed by a timer, hence the real-time wait.
        assertTrue(awaitScriptCall("setOpenId('u-1')"))
    }

    @Test
    fun buyingAnItemEndsUnpaidAndRestoredResultsWaitForTheGame() {
        JSBridge.jsCallNative_buyItem("mn.io.chop.03")
        idle(1)
        // Offline the purchase fails, reported with an empty item id.
        assertTrue("nativeCallJs_payResult('fail','')" in scriptCalls())

        // a result that no buy in this run asked for is held until the game is entered
        JSBridge.isFromPay = false
        JSBridge.nativeCallJs_payResult("ok", "mn.io.chop.04")
        Thread.sleep(5500)
        assertFalse("nativeCallJs_payResult('ok','mn.io.chop.04')" in scriptCalls())
        JSBridge.NotifyNativeEnterGame()
        assertTrue(awaitScriptCall("nativeCallJs_payResult('ok','mn.io.chop.04')"))
    }

    @Test
    fun queriesAndDeviceCalls() {
        assertEquals("ANDROID", JSBridge.InitPlatform())
        assertEquals("1.0", JSBridge.getAppVersionName())

        JSBridge.CopyText("invite-42")
        idle()
        val clipboard = activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals("invite-42", clipboard.primaryClip!!.getItemAt(0).text.toString())

        JSBridge.vibrate(120.0)
        // The double 120.0 reaches the vibrator as 120 ms.
        assertEquals(120L, shadowOf(activity.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator).milliseconds)

        JSBridge.privacyContent()
        val opened = shadowOf(activity).nextStartedActivity
        // The privacy call opens the policy through an ACTION_VIEW intent, not the in-app web
        // page.
        assertEquals(Intent.ACTION_VIEW, opened.action)
        assertEquals("policy.example", opened.data!!.host)
    }

    @Test
    fun languageMapping() {
        fun langFor(locale: Locale): String {
            // Changes the activity's resources to the given locale, then asks JSBridge for the
            // language it reports.
            val config = Configuration(activity.resources.configuration).apply { setLocale(locale) }
            activity.resources.updateConfiguration(config, activity.resources.displayMetrics)
            return JSBridge.jsCallNative_getLanguage()
        }
        // For these locales the country decides, so English in Brazil gives "Brazil"; a locale
        // that matches nothing, such as German in Germany, falls back to "en".
        assertEquals("Brazil", langFor(Locale("en", "BR")))
        assertEquals("India", langFor(Locale("hi", "IN")))
        assertEquals("Malaysia", langFor(Locale("ms", "MY")))
        assertEquals("Russia", langFor(Locale("ru", "RU")))
        assertEquals("Philippines", langFor(Locale("fil", "PH")))
        assertEquals("VN", langFor(Locale("vi", "VN")))
        assertEquals("TH", langFor(Locale("th", "TH")))
        assertEquals("en", langFor(Locale("de", "DE")))
    }
}
