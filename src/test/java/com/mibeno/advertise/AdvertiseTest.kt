/*
 * Robolectric tests of SupportAdvertiseSdk running Max. Each test restarts the SDK as a new
 * process through AdsTestSupport, hands it game activities, and checks the events and tracking
 * calls recorded by AdsRecorder. The first group follows whole jobs: config download and saving,
 * banner, interstitial and rewarded flows with revenue tracking, the app-open ad, the float ad
 * error, and consent. The second group pins the rules those jobs rest on: stored-config
 * precedence, probability rolls, interstitial intervals, the new-user rule, deferred banners,
 * activity switches during loading, and partial mediation injection.
 */
package com.mibeno.advertise

import android.app.Activity
import android.app.Application
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import com.applovin.mediation.ads.MaxAdView
import com.mibeno.advertise.config.advertise.AdvertiseType
import com.mibeno.common.utils.InnerFileUtils
import com.mibeno.common.utils.SpUtils
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.util.concurrent.TimeUnit

/** A game page the controller hands to the SDK. */
class GameActivity : FragmentActivity()

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AdvertiseTest {
    private val app: Application = RuntimeEnvironment.getApplication()
    /**
     * JUnit builds a new test object for each test, so each test starts with an empty recorder
     * even though the SDK objects persist.
     */
    private val ads = AdsRecorder()

    /** The controller hands each resumed game activity to the SDK. */
    private fun gameActivity(): Activity {
        val activity = Robolectric.buildActivity(GameActivity::class.java).setup().get()
        SupportAdvertiseSdk.changeActivity(activity, false, false)
        // Idling runs what the SDK posted to the main looper, so ads start loading for this
        // activity before the test goes on.
        AdsTestSupport.idle()
        return activity
    }

    private fun contentViews(activity: Activity) =
        activity.findViewById<ViewGroup>(android.R.id.content).let { c -> (0 until c.childCount).map { c.getChildAt(it) } }

    @Test
    fun initStartsTheListedMaxAdapterWithTheAssetConfigAndSavesTheDownloadedOne() {
        MockWebServer().use { server ->
            server.enqueue(MockResponse().setBody("{\"max\":{\"enable\":false}}"))
            server.start()
            // newProcess resets HTTP to nowhere, so the loopback server has to be set after it.
            AdsTestSupport.newProcess(app)
            AdsTestSupport.useHttp(server)
            // No stored config is written in this test, so the interstitial unit checked below
            // comes from the asset copy.
            SupportAdvertiseSdk.init(app, ads, ads, ads, null, "", "mini", false, null)
            AdsTestSupport.idle()

            assertTrue(SupportAdvertiseSdk.isTripartitePolymerizationAdSdkEnable("Max"))
            assertEquals("interstitial-unit", SupportAdvertiseSdk.getAdvertiseConfig()?.max?.interstitial?.ad_unit_id)
            assertEquals(listOf("start Max", "init Max"), ads.events.filter { it.startsWith("start") || it.startsWith("init") })
            // The path names demo.minigame even though init got an empty string where
            // AdsTestSupport passes the app's package name.
            assertEquals("/api/android/demo.minigame/minigame_advertise_config.json", server.takeRequest(5, TimeUnit.SECONDS)?.path)
            var saved: String? = null
            // The file isn't written yet when idle returns, so it is polled up to 50 times, 100 ms
            // apart, which is about 5 seconds at most.
            for (i in 0 until 50) {
                saved = InnerFileUtils.readFileFromInnerSpace(app, AdsTestSupport.CONFIG_FILE)
                if (!saved.isNullOrEmpty()) break
                Thread.sleep(100)
            }
            assertEquals("{\"max\":{\"enable\":false}}", saved)
            // this run keeps the config it started with
            assertTrue(SupportAdvertiseSdk.getAdvertiseConfig()?.max?.enable == true)
        }
    }

    @Test
    fun bannerShowsInTheCurrentActivityAndHides() {
        AdsTestSupport.init(app, ads)
        val activity = gameActivity()
        // openConfig sets probability_show_banner to 100, so this check can't fail on the roll.
        assertTrue(SupportAdvertiseSdk.canAdBeShow(AdvertiseType.AD_TYPE_BANNER))

        SupportAdvertiseSdk.showBanner("home")
        AdsTestSupport.idle()
        val banner = contentViews(activity).filterIsInstance<MaxAdView>().single()
        // Alpha 1 shows the banner is visible, not just added to the layout.
        assertEquals(1f, banner.alpha)
        assertTrue("opened BANNER" in ads.events)

        SupportAdvertiseSdk.hideBanner()
        AdsTestSupport.idle()
        assertTrue(contentViews(activity).none { it is MaxAdView })
        assertTrue("closed BANNER" in ads.events)
    }

    @Test
    fun interstitialAndRewardedVideoShowRewardCloseAndReportRevenue() {
        AdsTestSupport.init(app, ads)
        gameActivity()
        assertTrue(SupportAdvertiseSdk.isAdReady(AdvertiseType.AD_TYPE_INTERSTITIAL))

        SupportAdvertiseSdk.showInterstitial("level_end")
        SupportAdvertiseSdk.showRewardedVideo("bonus")
        // Both shows run in one idle; the expected list requires the interstitial to close before
        // the rewarded video opens.
        AdsTestSupport.idle()

        // Availability events are filtered out, leaving only the show sequence for the two types.
        assertEquals(
            listOf("opened INTERSTITIAL", "closed INTERSTITIAL", "opened REWARDED_VIDEO", "rewarded REWARDED_VIDEO bonus", "closed REWARDED_VIDEO"),
            ads.events.filter { it.contains("INTERSTITIAL") || it.contains("REWARDED") }.filterNot { it.startsWith("available") }
        )
        val revenue = ads.tracked.filter { it.first == "AdvertiseRevenue" }.map { it.second }
        // Interstitial revenue must carry Max, USD, the placement given to showInterstitial, and
        // the unit id "i" from openConfig.
        val interstitialRevenue = revenue.first { it["advertiseType"] == "INTERSTITIAL" }
        assertEquals("Max", interstitialRevenue["advertisePlatform"])
        assertEquals("USD", interstitialRevenue["currencyCode"])
        assertEquals("level_end", interstitialRevenue["advertisePlacement"])
        assertEquals("i", interstitialRevenue["advertiseUnitId"])
        assertTrue(revenue.any { it["advertiseType"] == "REWARDED_VIDEO" })
        // The show event carries the rewarded video's placement "bonus" as ad_placement.
        assertTrue(ads.tracked.any { it.first == "m_ad_show" && it.second["ad_placement"] == "bonus" })
    }

    @Test
    fun appOpenAdShowsOnProcessStart() {
        AdsTestSupport.init(app, ads)
        // openConfig has open_splash_ad true and splash_intervals 0, so init alone opens and
        // closes the splash ad, with no activity handed over.
        assertTrue("opened SPLASH" in ads.events)
        assertTrue("closed SPLASH" in ads.events)
    }

    @Test
    fun floatAdRequestEndsInTheCodesOwnErrorWithMax() {
        AdsTestSupport.init(app, ads)
        gameActivity()
        // With Max, the float ad request ends in an error event, checked right after the call
        // without idling.
        SupportAdvertiseSdk.showFloatAd("float", 0, 0, 10f, 10f, true)
        assertTrue("error FLOAT_AD 10002" in ads.events)
    }

    @Test
    fun consentIsRequestedOnTheLauncherActivityAndOffersPrivacyOptions() {
        val launcher = ComponentName(app, GameActivity::class.java)
        // Registers GameActivity as the launcher activity, so the consent request runs when that
        // activity is handed over.
        shadowOf(app.packageManager).addActivityIfNotPresent(launcher)
        shadowOf(app.packageManager).addIntentFilterForActivity(
            launcher, IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_LAUNCHER) })
        // Prefs must point at this app before the put below; otherwise SpUtils would still hold an
        // earlier test's preferences.
        AdsTestSupport.usePrefsOf(app)
        // a consent test device placed in the EEA
        SpUtils.put("ConsentTestDeviceHashedId", "test-device")
        AdsTestSupport.init(app, ads)
        // No activity has arrived yet, so no consent request has run and no privacy-options button
        // is offered.
        assertFalse(SupportAdvertiseSdk.needShowConsentFormButton())

        val activity = gameActivity()
        // Handing over the launcher activity runs the consent request, which sets the
        // alreadyRequestUMP flag checked next.
        assertTrue(SupportAdvertiseSdk.needShowConsentFormButton())
        assertTrue(SpUtils.getBoolean("alreadyRequestUMP"))
        SupportAdvertiseSdk.showConsentForm(activity)
        AdsTestSupport.idle()
    }

    // the rules the jobs rest on

    @Test
    fun storedConfigWinsOverTheAssetUnlessBlankNullOrBroken() {
        AdsTestSupport.init(app, ads)
        assertEquals("i", SupportAdvertiseSdk.getAdvertiseConfig()?.max?.interstitial?.ad_unit_id)
        // The cases are a blank string, the literal "null", and cut-off JSON, and each falls back
        // to the asset's "interstitial-unit". The stored value doubles as the assert message,
        // naming the failing case.
        for (stored in listOf(" ", "null", "{\"max\":")) {
            AdsTestSupport.init(app, ads, stored)
            assertEquals(stored, "interstitial-unit", SupportAdvertiseSdk.getAdvertiseConfig()?.max?.interstitial?.ad_unit_id)
        }
    }

    @Test
    fun eachShowIsGatedByARollAgainstTheConfiguredProbability() {
        // Banner probability 50: if each roll is an even chance, all 200 rolls agree with
        // probability 2 × 0.5^200, so both verdicts are all but certain to appear.
        AdsTestSupport.init(app, ads, AdsTestSupport.openConfig.replace("\"probability_show_banner\":100", "\"probability_show_banner\":50"))
        gameActivity()
        val verdicts = (1..200).map { SupportAdvertiseSdk.canAdBeShow(AdvertiseType.AD_TYPE_BANNER) }.toSet()
        assertEquals(setOf(true, false), verdicts)
    }

    @Test
    fun interstitialsWaitOutTheIntervalSinceTheLastShow() {
        AdsTestSupport.init(app, ads, AdsTestSupport.openConfig.replace("\"interstitial_intervals\":0", "\"interstitial_intervals\":30"))
        gameActivity()
        // Marks an interstitial as just shown, so with an interval of 30 the next request is
        // refused with an error and never opens.
        SupportAdvertiseSdk.setInterstitialShowTime()
        SupportAdvertiseSdk.showInterstitial("again")
        AdsTestSupport.idle()
        assertTrue("error INTERSTITIAL 10005" in ads.events)
        assertFalse("opened INTERSTITIAL" in ads.events)
    }

    @Test
    fun interstitialsReachNewUsersOnlyWhenTheConfigSaysSo() {
        val newUserBlocked = AdsTestSupport.openConfig.replace("\"interstitial_show_to_new_user\":true", "\"interstitial_show_to_new_user\":false")
        AdsTestSupport.init(app, ads, newUserBlocked)
        gameActivity()
        // The interstitial is loaded, so the refusal on the next line comes from the new-user
        // rule, not from readiness.
        assertTrue(SupportAdvertiseSdk.isAdReady(AdvertiseType.AD_TYPE_INTERSTITIAL))
        assertFalse(SupportAdvertiseSdk.canAdBeShow(AdvertiseType.AD_TYPE_INTERSTITIAL))

        // the next start of the app finds an old user
        AdsTestSupport.init(app, AdsRecorder(), newUserBlocked)
        gameActivity()
        assertTrue(SupportAdvertiseSdk.canAdBeShow(AdvertiseType.AD_TYPE_INTERSTITIAL))
    }

    @Test
    fun bannerRequestedBeforeItLoadsIsShownOnceLoaded() {
        AdsTestSupport.init(app, ads)
        // No activity has been handed over yet, so the show fails with an error; the request is
        // kept and served once the activity's banner loads.
        SupportAdvertiseSdk.showBanner("early")
        assertTrue("error BANNER 10002" in ads.events)

        val activity = gameActivity()
        assertEquals("opened BANNER", ads.events.last { it.endsWith("BANNER") && !it.startsWith("available") })
        // Exactly one banner view, so the deferred show doesn't add a second.
        assertEquals(1, contentViews(activity).count { it is MaxAdView })
    }

    @Test
    fun activitiesSwitchedWhileAdsLoadStillGetTheirOwnAds() {
        AdsTestSupport.init(app, ads)
        gameActivity()
        // another game page comes and goes before its ads load; a banner is asked for before the last one's loads
        val (middle, last) = List(2) { Robolectric.buildActivity(GameActivity::class.java).setup().get() }
        // middle is replaced before its ads load, yet the SDK must end with loaded ads and a
        // visible banner on last.
        SupportAdvertiseSdk.changeActivity(middle, false, false)
        SupportAdvertiseSdk.changeActivity(last, false, false)
        SupportAdvertiseSdk.showBanner("late")
        AdsTestSupport.idle()

        assertTrue(SupportAdvertiseSdk.isAdReady(AdvertiseType.AD_TYPE_INTERSTITIAL))
        assertTrue(SupportAdvertiseSdk.isAdReady(AdvertiseType.AD_TYPE_REWARDED_VIDEO))
        assertEquals(1f, contentViews(last).filterIsInstance<MaxAdView>().single().alpha)
        assertEquals("opened BANNER", ads.events.last { it.endsWith("BANNER") && !it.startsWith("available") })
    }

    @Test
    fun aMediationInjectedWithoutConfigLeavesTheOthersStarting() {
        val adapter = com.mibeno.advertise.adapter.SupportPolymerizationAdAdapter()
        // Three mediations are injected with the Max adapter but never get a platform config; only
        // Max gets one below.
        for (name in listOf("Admob", "AdManager", "Transsion")) {
            @Suppress("UNCHECKED_CAST")
            adapter.injectPolymerizationAdInterface(name, "Platform$name", com.mibeno.max.MaxAdapter()
                as com.mibeno.advertise.connector.AdPolymerizationInterface<Any>)
        }
        com.mibeno.max.MaxAdapter().injectSdkAdapter(adapter)
        adapter.setPolymerizationConfig(com.mibeno.advertise.config.platform.PlatformMaxAd(enable = true))

        adapter.initPolymerizationAd(app, null, ads, false, false, 300)
        // Only "start Max" may appear: the mediations without config produce no start event and
        // don't stop Max from starting.
        assertEquals(listOf("start Max"), ads.events)
    }
}
