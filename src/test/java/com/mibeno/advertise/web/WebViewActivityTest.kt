/*
 * Robolectric tests that drive WebViewActivity the way a game does. A GameActivity is built,
 * SupportAdvertiseSdk.openWebView records the start intent, and that intent is replayed into a new
 * WebViewActivity controller. Each test first initialises AdsTestSupport with the shared
 * AdsRecorder, because the page's bridges and the SDK callbacks report through it. The page is
 * then reached through its shadow WebView: registered JavaScript interfaces stand in for calls
 * from page script, lastLoadedUrl shows the javascript: URL the SDK sent back, and the
 * WebViewClient is fed hand-built requests. Started activities are read off the activity shadows,
 * and each read takes one intent from the queue.
 */
package com.mibeno.advertise.web

import android.app.Activity
import android.app.Application
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import com.mibeno.advertise.AdsRecorder
import com.mibeno.advertise.AdsTestSupport
import com.mibeno.advertise.GameActivity
import com.mibeno.advertise.R
import com.mibeno.advertise.SupportAdvertiseSdk
import com.mibeno.advertise.constant.enumeration.JSCallbackType
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class WebViewActivityTest {
    private val app: Application = RuntimeEnvironment.getApplication()
    /**
     * Collects the events and tracked calls the SDK hands over; assertions filter its events and
     * tracked lists.
     */
    private val ads = AdsRecorder()

    /** The game opens a link the way the controller does (SupportAdvertiseSdk.openWebView). */
    private fun openPage(link: String): WebViewActivity = openPageController(link).get()

    /**
     * Builds a set-up GameActivity, lets the SDK start the page from it, and asserts that the
     * started intent targets WebViewActivity. It then builds the page from that same intent, so
     * the extras match what the SDK sent. The controller is returned so that a test can deliver
     * new intents later.
     */
    private fun openPageController(link: String): ActivityController<WebViewActivity> {
        val game = Robolectric.buildActivity(GameActivity::class.java).setup().get()
        SupportAdvertiseSdk.openWebView(game, link)
        val intent = shadowOf(game).nextStartedActivity
        assertEquals(WebViewActivity::class.java.name, intent.component?.className)
        return Robolectric.buildActivity(WebViewActivity::class.java, intent).setup()
    }

    /**
     * Finds the page's WebView by its layout id; tests use it both directly and through its
     * shadow.
     */
    private fun Activity.webView(): WebView = findViewById(R.id.web_view)

    /**
     * A main-frame GET with a gesture and no headers, so the URL is the only input that varies for
     * shouldOverrideUrlLoading.
     */
    private fun request(url: String) = object : WebResourceRequest {
        override fun getUrl(): Uri = Uri.parse(url)
        override fun isForMainFrame() = true
        override fun isRedirect() = false
        override fun hasGesture() = true
        override fun getMethod() = "GET"
        override fun getRequestHeaders(): Map<String, String> = emptyMap()
    }

    /**
     * Covers the first load, the WebView settings, a second link given to the same page, and back
     * finishing it.
     */
    @Test
    fun openWebViewLoadsTheLinkAndBackLeavesThePage() {
        // no banner unit: its first load would report a hidden banner to the page
        AdsTestSupport.init(app, ads, AdsTestSupport.openConfig.replace("{\"ad_unit_id\":\"b\"}", "{}"))
        val controller = openPageController("https://page.example/terms")
        val page = controller.get()
        assertEquals("https://page.example/terms", page.webView().url)
        // the page's bridges are not open to local files or to http content on an https page
        val settings = page.webView().settings
        assertFalse(settings.allowFileAccessFromFileURLs || settings.allowUniversalAccessFromFileURLs)
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, settings.mixedContentMode)
        // the single page takes the next link (a shortcut's) as a new intent
        controller.newIntent(Intent(app, WebViewActivity::class.java).putExtra("link", "https://page.example/privacy"))
        // The same page object now shows the new link, so the intent went to the existing activity
        // rather than to a new one.
        assertEquals("https://page.example/privacy", page.webView().url)

        page.onBackPressedDispatcher.onBackPressed()
        assertTrue(page.isFinishing)
    }

    @Test
    fun pageBridgeReachesEachModuleAndResultsComeBackAsScripts() {
        AdsTestSupport.init(app, ads)
        val page = openPage("https://page.example/game")
        val webView = shadowOf(page.webView())
        // The object that page script calls under the name AdInteractive.
        val bridge = webView.getJavascriptInterface("AdInteractive") as AdInteractiveInterface
        // Each SDK answer is loaded as a javascript: URL, so the last loaded URL is the last
        // script sent to the page.
        fun lastScript() = webView.lastLoadedUrl
        // Lets the ad loads queued during setup finish before readiness is checked.
        AdsTestSupport.idle()

        assertTrue(bridge.isRewardedVideoAdReady())
        bridge.showRewardedVideoAd()
        AdsTestSupport.idle()
        // The first argument tells the two shows apart: rewarded gives true here and interstitial
        // gives false below. The last argument is the error message, which is null on success.
        assertEquals("javascript:onShowAdsResult(true,true,null)", lastScript())
        bridge.showInterstitialAd()
        AdsTestSupport.idle()
        assertEquals("javascript:onShowAdsResult(false,true,null)", lastScript())
        bridge.showBannerAd()
        AdsTestSupport.idle()
        assertEquals("javascript:onShowBannerResult(true,null)", lastScript())
        bridge.hideBannerAd()
        AdsTestSupport.idle()
        assertEquals("javascript:onHideBannerResult(true)", lastScript())

        // pay, goods, orders and share go to the controller, which answers through the SDK
        bridge.pay("sku1", "42")
        bridge.getAvailableGoods()
        bridge.queryUnConsumeOrder()
        bridge.consume("42", "GooglePay")
        bridge.share("pic.png", null, null)
        bridge.trackEvent("level_up")
        // Only the payment, goods, order and share events are compared, in call order. The page's
        // order id 42 reaches the recorder as h542 in both pay and consume.
        assertEquals(listOf("pay sku1 h542", "goods", "unconsumed", "consume h542 GooglePay", "share pic.png"),
            ads.events.filter { it.split(" ")[0] in setOf("pay", "goods", "unconsumed", "consume", "share") })
        // trackEvent lands in the tracked list, not in events.
        assertTrue(ads.tracked.any { it.first == "level_up" })

        // The SDK answers with channel and order joined as GooglePay_h542. The script receives
        // them split back into "GooglePay" and the page's own id "42".
        SupportAdvertiseSdk.invokeJsSuccessCallback(JSCallbackType.PAY_PAYMENT, "GooglePay_h542")
        assertEquals("javascript:onPayResult(true,\"42\",\"GooglePay\",null)", lastScript())
        SupportAdvertiseSdk.invokeJsSuccessCallback(JSCallbackType.PAY_AVAILABLE_GOODS, "[{\"id\":\"sku1\"}]")
        // The goods JSON is passed as a quoted JS string, so its inner quotes arrive escaped.
        assertEquals("javascript:onGetAvailableGoodsResult(true,\"[{\\\"id\\\":\\\"sku1\\\"}]\",null)", lastScript())
        SupportAdvertiseSdk.invokeJsSuccessCallback(JSCallbackType.PAY_CONSUME, "h542")
        assertEquals("javascript:onConsumeOrderResult(true,\"42\",null,null)", lastScript())
        SupportAdvertiseSdk.invokeJsFailedCallback(JSCallbackType.SHARE, null, "no app")
        assertEquals("javascript:onShareResult(false,\"no app\")", lastScript())
        // A share failure also raises a toast that carries the message.
        assertEquals("Shared failed due to no app ", ShadowToast.getTextOfLatestToast())
        SupportAdvertiseSdk.invokeJsCanceledCallback(JSCallbackType.PAY_PAYMENT, "h542")
        // A cancel gets the fixed message "Payment canceled" and no channel.
        assertEquals("javascript:onPayResult(false,\"42\",null,\"Payment canceled\")", lastScript())
        // quotes stay inside the script's string, and a % reaches the page as itself
        SupportAdvertiseSdk.invokeJsFailedCallback(JSCallbackType.PAY_PAYMENT, "h542", "card \"declined\" 100%")
        // The % is sent as %25 because the script travels as a URL and is decoded once before it
        // runs.
        assertEquals("javascript:onPayResult(false,\"42\",null,\"card \\\"declined\\\" 100%25\")", lastScript())
    }

    @Test
    fun pageOpensAnotherInstalledAppByPackageName() {
        AdsTestSupport.init(app, ads)
        val other = ComponentName("com.other.game", "com.other.game.Main")
        // Registers a launcher activity for the other package, so its launch intent resolves.
        shadowOf(app.packageManager).addActivityIfNotPresent(other)
        shadowOf(app.packageManager).addIntentFilterForActivity(
            other, IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_LAUNCHER) })
        val page = openPage("https://page.example/game")
        val openApp = shadowOf(page.webView()).getJavascriptInterface("OpenAppInterface") as OpenAppInterface

        openApp.openApp("com.other.game")
        assertEquals(other, shadowOf(page).nextStartedActivity.component)
        openApp.openApp("com.not.installed")
        // A package with no launchable activity starts nothing.
        assertNull(shadowOf(page).nextStartedActivity)
    }

    @Test
    fun linksOfOtherSchemesLeaveThePageForTheAppsThatHandleThem() {
        AdsTestSupport.init(app, ads)
        val page = openPage("https://page.example/game")
        val client = shadowOf(page.webView()).webViewClient
        fun route(url: String) = client.shouldOverrideUrlLoading(page.webView(), request(url))

        // https links return false, so the WebView loads them itself and no activity starts.
        assertFalse(route("https://page.example/next"))
        assertNull(shadowOf(page).nextStartedActivity)

        // A custom scheme is handed to another app as an intent whose data is the link.
        assertTrue(route("supportjump://open/level"))
        assertEquals(Uri.parse("supportjump://open/level"), shadowOf(page).nextStartedActivity.data)

        // An intent: URI is parsed into its own intent: its scheme is kept, it is marked browsable
        // and it has no explicit component.
        assertTrue(route("intent://scan/#Intent;scheme=zxing;package=com.scanner;end"))
        val started = shadowOf(page).nextStartedActivity
        assertEquals("zxing", started.scheme)
        assertTrue(started.hasCategory(Intent.CATEGORY_BROWSABLE))
        assertNull(started.component)
        // with no app for it, the page goes to the link's browser fallback
        shadowOf(app).checkActivities(true)
        assertTrue(route("intent://scan/#Intent;scheme=zxing;S.browser_fallback_url=https%3A%2F%2Fpage.example%2Fscan;end"))
        // The fallback URL arrives percent-decoded and is loaded in the page itself.
        assertEquals("https://page.example/scan", page.webView().url)
        shadowOf(app).checkActivities(false)

        assertTrue(route("market://details?id=com.other.game"))
        assertEquals("market", shadowOf(page).nextStartedActivity.scheme)
        // A market link is started elsewhere, and the page finishes as it leaves.
        assertTrue(page.isFinishing)
    }
}
