/*
 * Hosts a full-screen WebView that opens the URL from the "link" extra and lets page script show
 * ads, share, pay and track events through two JavaScript bridge objects. Page calls go through
 * the AdInteractive bridge into SupportAdvertiseSdk. The SDK reports outcomes to the ad-status and
 * JS-callback listeners set in onCreate, and both feed invokeJsCallback, which calls named page
 * functions through javascript: URLs. shouldOverrideUrlLoading passes custom-scheme, intent and
 * market links, and http(s) links that match the manifest meta-data, to other apps. A floating
 * assistant is shown only on cross-promotion game play pages, and leaving cross-promotion pages
 * moves the task to the back instead of finishing.
 */
package com.mibeno.advertise.web

import android.app.PendingIntent
import android.content.ActivityNotFoundException
import android.content.ClipData
import android.content.ClipboardManager
import android.content.ComponentName
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.MotionEvent
import android.view.View
import android.webkit.ConsoleMessage
import android.webkit.CookieManager
import android.webkit.JavascriptInterface
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.pm.ShortcutInfoCompat
import androidx.core.content.pm.ShortcutManagerCompat
import androidx.core.graphics.drawable.IconCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.core.widget.ContentLoadingProgressBar
import androidx.fragment.app.FragmentActivity
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.google.android.gms.ads.MobileAds
import com.mibeno.advertise.SupportAdvertiseSdk
import com.mibeno.advertise.config.advertise.AdvertisePlacement
import com.mibeno.advertise.config.advertise.AdvertiseType
import com.mibeno.advertise.constant.enumeration.JSCallbackType
import com.mibeno.advertise.listener.JSCallbackListener
import com.mibeno.advertise.listener.SupportAdStatusListener
import com.mibeno.common.utils.AppInstallCheckUtils
import com.mibeno.common.utils.LogUtils
import com.mibeno.generalcomponentssdk.R
import com.mibeno.generalcomponentssdk.assistant.AssistantHelper
import com.mibeno.generalcomponentssdk.entity.assistant.CenterGameInfo
import com.mibeno.generalcomponentssdk.listener.AssistantMethodListener
import org.json.JSONObject
import java.io.IOException
import java.lang.reflect.Method
import java.lang.reflect.Modifier
import java.net.URISyntaxException

/**
 * Support framework WebView page.
 *
 * 1、shows the link passed in the "link" extra.
 * 2、bridges the js methods below into the WebView.
 * @see [AdInteractiveInterface]
 * @see [OpenAppInterface]
 * 3、registers the WebView to MobileAds.  @see [MobileAds.registerWebView]
 * 4、hosts the game assistant. @see [AssistantHelper]
 */
class WebViewActivity : FragmentActivity() {

    /**
     * Inflated layout root, kept so onDestroy can detach the WebView from it before destroying it.
     */
    private var rootView: ConstraintLayout? = null
    /**
     * Set in onCreate and set to null in onDestroy, after which the ?. calls here leave the page
     * alone.
     */
    private var webView: WebView? = null
    /**
     * Shown on every page start and hidden half a second after progress reaches 100.
     */
    private var progressBar: ContentLoadingProgressBar? = null
    /**
     * Hidden while the assistant drag view is shown on a game play page, and shown again on other
     * cross-promotion pages.
     */
    var ivBack: ImageView? = null

    /**
     * Filled by getHostFromMetaData from manifest meta-data "support_jump_host". It becomes null
     * when the key is absent, and then no http(s) link is intercepted.
     */
    private var metaDataHost: String? = ""
    /**
     * Filled from manifest meta-data "support_jump_path". shouldOverrideUrlLoading needs both this
     * and the host to match before it hands a link to another app.
     */
    private var metaDataPath: String? = ""
    /**
     * Fetched lazily on the first copy and reused after that.
     */
    private var clipboardManager: ClipboardManager? = null

    /**
     * Created in onCreate. Touch, configuration and destroy events are forwarded to it, and page
     * starts show or hide its drag view.
     */
    private var gameAssistantHelper : AssistantHelper? = null

    /**
     * Receives actions from the assistant's menu and maps each one onto this page: minimize, pin a
     * shortcut, switch game, copy the URL or reload.
     */
    private val assistantMethodListener = object : AssistantMethodListener {
        override fun backToHome() {
            LogUtils.i("SupportAdvertiseWeb", "AssistantMethod backToHome")
            minimizePage()
        }

        override fun addToHomeScreen(gameInfo: CenterGameInfo) {
            LogUtils.i("SupportAdvertiseWeb", "AssistantMethod addToHomeScreen")
            createPinShortcuts(gameInfo)
        }

        override fun changeGame(gameUrl: String) {
            LogUtils.i("SupportAdvertiseWeb", "AssistantMethod changeGame")
            // The URL is loaded only when the current URL does not already contain it, ignoring
            // case. A current ".../game/7/play?s=1" contains ".../game/7/play", so the page is not
            // reloaded.
            webView?.let { wv ->
                if (wv.url == null || !wv.url!!.contains(gameUrl, true)) {
                    wv.loadUrl(gameUrl)
                }
            }
        }

        override fun copyCurrentUrl() {
            LogUtils.i("SupportAdvertiseWeb", "AssistantMethod copyCurrentUrl")
            // A null or blank URL copies nothing and shows no toast.
            webView?.let { wv ->
                wv.url?.let {
                    if (it.isNotBlank()) {
                        copyGameUrl(it)
                    }
                }
            }
        }

        override fun refreshCurrentGame() {
            LogUtils.i("SupportAdvertiseWeb", "AssistantMethod refreshCurrentGame")
            webView?.reload()
        }

        override fun thumbGame(gameInfo: CenterGameInfo) {
            //do nothing in
        }

        override fun closeAssistant() {
            //do nothing in
        }

    }

    /**
     * Page script sees this object as window.AdInteractive. Bridge methods run on a WebView
     * background thread, not the main thread, so the show calls below switch with runOnUiThread
     * before they touch ads.
     */
    private val adInteractive = object : AdInteractiveInterface {
        @JavascriptInterface
        override fun showInterstitialAd() {
            LogUtils.i("SupportAdvertiseWeb", "js call android show interstitial")
            this@WebViewActivity.showInterstitialAd()
        }

        @JavascriptInterface
        override fun showRewardedVideoAd() {
            LogUtils.i("SupportAdvertiseWeb", "js call android show rewarded video")
            this@WebViewActivity.showRewardedVideoAd()
        }

        @JavascriptInterface
        override fun showBannerAd() {
            LogUtils.i("SupportAdvertiseWeb", "js call android show banner")
            this@WebViewActivity.showBannerAd()
        }

        @JavascriptInterface
        override fun hideBannerAd() {
            LogUtils.i("SupportAdvertiseWeb", "js call android hide banner")
            SupportAdvertiseSdk.hideBanner()
        }

        @JavascriptInterface
        override fun changeGame(gameId: String) {
            LogUtils.i("SupportAdvertiseWeb", "js call android changeGame gameId:$gameId")
        }

        @Throws(IOException::class)
        @JavascriptInterface
        override fun share(picRes: String, gifRes: String?, videoRes: String?) {
            LogUtils.i(
                "SupportAdvertiseWeb",
                "js call android share picRes:$picRes, gifRes:$gifRes, videoRes:$videoRes"
            )
            LogUtils.i("SupportAdvertiseWeb", "gifRes is null or empty :${gifRes.isNullOrEmpty()}")
            LogUtils.i("SupportAdvertiseWeb", "videoRes is null or empty :${videoRes.isNullOrEmpty()}")
            SupportAdvertiseSdk.share(picRes, gifRes, videoRes)
        }

        @JavascriptInterface
        override fun trackEvent(eventName: String) {
            LogUtils.i("SupportAdvertiseWeb", "js call android track event eventName:$eventName")
            SupportAdvertiseSdk.trackEvent(eventName, emptyMap())
        }

        @JavascriptInterface
        override fun isInterstitialAdReady(): Boolean {
            val available = SupportAdvertiseSdk.canAdBeShow(AdvertiseType.AD_TYPE_INTERSTITIAL)
            LogUtils.i(
                "SupportAdvertiseWeb",
                "js call android is interstitial ready $available"
            )
            return available
        }

        @JavascriptInterface
        override fun isRewardedVideoAdReady(): Boolean {
            val available = SupportAdvertiseSdk.canAdBeShow(AdvertiseType.AD_TYPE_REWARDED_VIDEO)
            LogUtils.i(
                "SupportAdvertiseWeb",
                "js call android is rewarded video ready $available"
            )
            return available
        }

        @JavascriptInterface
        override fun isBannerAdReady(): Boolean {
            val available = SupportAdvertiseSdk.canAdBeShow(AdvertiseType.AD_TYPE_BANNER)
            LogUtils.i("SupportAdvertiseWeb", "js call android is banner ready $available")
            return available
        }

        @JavascriptInterface
        override fun pay(productId: String, orderId: String) {
            LogUtils.i(
                "SupportAdvertiseWeb",
                "js call android pay productId:$productId, orderId:$orderId"
            )
            SupportAdvertiseSdk.pay(
                productId,
                if (orderId.startsWith("h5")) orderId else "h5$orderId"
            )
        }

        @JavascriptInterface
        override fun getAvailableGoods() {
            LogUtils.i("SupportAdvertiseWeb", "js call android get available goods")
            SupportAdvertiseSdk.getAvailableGoods()
        }

        @JavascriptInterface
        override fun queryUnConsumeOrder() {
            LogUtils.i("SupportAdvertiseWeb", "js call android query unConsume order")
            SupportAdvertiseSdk.queryUnConsumeOrder()
        }

        @JavascriptInterface
        override fun consume(orderId: String, payType: String) {
            LogUtils.i(
                "SupportAdvertiseWeb",
                "js call android consume orderId:$orderId, payType:$payType"
            )
            // An id that contains "_" or starts with "h5" passes unchanged, and any other id is
            // prefixed: "abc" becomes "h5abc", while "tok_abc" stays "tok_abc".
            SupportAdvertiseSdk.consume(
                if (orderId.contains("_") || orderId.startsWith("h5")
                ) orderId else "h5$orderId", payType
            )
        }
    }

    /**
     * Page script sees this object as window.OpenAppInterface. openApp launches an installed app
     * by package name and does nothing otherwise.
     */
    private val openAppInterface = object : OpenAppInterface {
        @JavascriptInterface
        override fun openApp(packageName: String?) {
            gotoOtherAppByPackageName(packageName)
        }
    }

    /**
     * Applies settings, the two bridges and both clients to the given WebView. It does nothing
     * when the view is null.
     */
    private fun initWebViewSetting(webView: WebView?) {
        webView?.let { wv ->
            wv.settings.cacheMode = WebSettings.LOAD_DEFAULT
            wv.settings.domStorageEnabled = true
            wv.settings.allowContentAccess = true
            wv.settings.allowFileAccess = true
            wv.settings.allowFileAccessFromFileURLs = false
            wv.settings.allowUniversalAccessFromFileURLs = false
            wv.settings.useWideViewPort = true
            wv.settings.loadWithOverviewMode = true
            // An https page cannot load http subresources.
            wv.settings.mixedContentMode = WebSettings.MIXED_CONTENT_NEVER_ALLOW
            wv.settings.javaScriptEnabled = true
            wv.settings.javaScriptCanOpenWindowsAutomatically = true
            // These names are the globals page script uses to reach the bridges.
            wv.addJavascriptInterface(adInteractive, "AdInteractive")
            wv.addJavascriptInterface(openAppInterface, "OpenAppInterface")
            wv.webChromeClient = object : WebChromeClient() {
                override fun onProgressChanged(view: WebView, newProgress: Int) {
                    super.onProgressChanged(view, newProgress)
                    LogUtils.i("SupportAdvertiseWeb", "web load progress:$newProgress")
                    // The bar is hidden only if it is still visible at 100, so later reports of
                    // 100 after it is gone queue no further hide.
                    progressBar?.let {
                        it.post { it.progress = newProgress }
                        if (newProgress >= 100 && it.visibility == View.VISIBLE) {
                            it.postDelayed({
                                it.visibility = View.GONE
                            }, 500L)
                        }
                    }
                }

                override fun onConsoleMessage(consoleMessage: ConsoleMessage?): Boolean {
                    // Every console message is logged at error level, whatever its level in the
                    // page.
                    consoleMessage?.let {
                        val msg = it.message()
                        LogUtils.e("WebViewConsole", msg)
                    }
                    return super.onConsoleMessage(consoleMessage)
                }
            }
            wv.webViewClient = object : WebViewClient() {
                override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
                    super.onPageStarted(view, url, favicon)
                    LogUtils.i("SupportAdvertiseWeb", "WebViewActivity onPageStarted url:$url")
                    // The assistant is toggled only for cross-promotion URLs. On other pages it
                    // and the back button keep their last state.
                    if (checkUrlIsCrossPromotionUrl(url)) {
                        //如果当前url包含/game/.../play则显示浮窗小助手；否则隐藏浮窗小助手
                        if (url.contains("game/") && url.contains("/play")) {
                            val gameId = url.substring(url.indexOf("game/") + 5, url.indexOf("/play"))
                            gameAssistantHelper?.saveHistoricalGame(gameId)
                            // The back button is hidden through post from the assistant's
                            // callback, so the drag view takes its place while a game plays.
                            gameAssistantHelper?.showAssistantDragView { ivBack?.post{ ivBack?.visibility = View.GONE} }
                        }else{
                            gameAssistantHelper?.hideAssistantDragView { ivBack?.post { ivBack?.visibility = View.VISIBLE } }
                        }
                    }
                    // Shown on every page start, cross-promotion or not.
                    progressBar?.post {
                        progressBar?.visibility = View.VISIBLE
                    }
                }

                // Returning true keeps the WebView from loading the link. A link without a scheme
                // is left to the WebView.
                override fun shouldOverrideUrlLoading(
                    view: WebView,
                    request: WebResourceRequest
                ): Boolean {
                    val url = request.url
                    val scheme = url.scheme
                    val host = url.host
                    val path = url.path
                    if (scheme == null) return false
                    when (scheme) {
                        "http", "https" -> {
                            // This is a substring test that respects case. Meta-data "a.b,c.d"
                            // matches host "c.d", and it also matches any host that is a substring
                            // of that text.
                            val needIntercept =
                                !TextUtils.isEmpty(host) && metaDataHost != null && metaDataHost!!.contains(
                                    host!!,
                                    false
                                )
                            // The path test works the same way, and both tests must pass.
                            // Otherwise the http(s) link loads in the WebView as usual.
                            val jumpIntercept =
                                !TextUtils.isEmpty(path) && metaDataPath != null && metaDataPath!!.contains(
                                    path!!,
                                    false
                                )
                            if (needIntercept && jumpIntercept) {
                                gotoOtherAppBySchemeProtocol(url)
                                return true
                            } else {
                                return false
                            }
                        }

                        "supportjump" -> {
                            // Links with this custom scheme always go to another app and never
                            // load in the page.
                            gotoOtherAppBySchemeProtocol(url)
                            return true
                        }

                        "intent" -> {
                            // Intent URLs are parsed into an Intent, and a browser fallback may
                            // load in the page if no app handles them.
                            gotoOtherAppByIntentProtocol(url)
                            return true
                        }

                        "market" -> {
                            // finish() runs whether or not an app opened, because the launcher
                            // only logs ActivityNotFoundException.
                            gotoOtherAppBySchemeProtocol(url)
                            finish()
                            return true
                        }
                    }
                    // Any other scheme, such as file or about, stays in the WebView.
                    return false
                }
            }
        }
    }


    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        // The assistant sees every touch first, for its drag view. Its result is ignored and
        // normal dispatch always follows.
        gameAssistantHelper?.dispatchTouchEvent(ev)
        return super.dispatchTouchEvent(ev)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Passed on so the assistant can lay out its view again after rotation or a size change.
        gameAssistantHelper?.onConfigurationChanged(newConfig)
    }

    /**
     * Steps run in this order: layout, full screen, back handling, SDK registration, assistant,
     * then views, WebView setup, meta-data and the first load. The meta-data is read before the
     * first load, so link filtering has its values before the user can tap a link.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        // No saved fragments are restored: the assistant sheet takes its games and listener from
        // AssistantHelper, which builds it again, and it has no constructor to be restored with.
        super.onCreate(null)
        rootView = layoutInflater.inflate(
            com.mibeno.advertise.R.layout.layout_web_view_activity,
            null
        ) as ConstraintLayout
        setContentView(rootView)

        // Draws edge to edge with the system bars hidden. A swipe shows the bars only for a
        // moment.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        val windowInsetsController = WindowCompat.getInsetsController(window, window.decorView)
        windowInsetsController?.systemBarsBehavior = WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
        windowInsetsController?.hide(WindowInsetsCompat.Type.systemBars())

        // Back first walks the WebView history, and only on the first page does it minimize or
        // finish.
        onBackPressedDispatcher.addCallback(object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                if (webView != null && webView!!.canGoBack()) {
                    webView?.goBack()
                } else {
                    minimizePage()
                }
            }
        })
        // Registered with remove = false here and removed with remove = true in onDestroy.
        SupportAdvertiseSdk.changeActivity(this, remove = false, useNewAdUnit = true)
        // Turns SDK ad events into page callbacks. Open, availability and click events are
        // ignored.
        SupportAdvertiseSdk.setWebSupportAdStatusListener(object : SupportAdStatusListener {
            override fun onAdOpened(advertiseType: AdvertiseType) {
            }

            override fun onAdClosed(advertiseType: AdvertiseType) {
                // A closed interstitial counts as success for onShowAdsResult(false, true, null).
                // A closed banner reports onHideBannerResult(true).
                if (advertiseType == AdvertiseType.AD_TYPE_INTERSTITIAL) {
                    invokeJsCallback(
                        callbackType = JSCallbackType.ADVERTISE_INTERSTITIAL,
                        success = true
                    )
                }
                if (advertiseType == AdvertiseType.AD_TYPE_BANNER) {
                    invokeJsCallback(
                        callbackType = JSCallbackType.ADVERTISE_BANNER_HIDE,
                        success = true
                    )
                }
            }

            override fun onAdRewarded(
                advertiseType: AdvertiseType,
                advertisePlacement: AdvertisePlacement?
            ) {
                // Any reward reports rewarded-video success, whatever the ad type or placement.
                invokeJsCallback(
                    callbackType = JSCallbackType.ADVERTISE_REWARDED_VIDEO,
                    success = true
                )
            }

            override fun onAdAvailabilityChanged(
                advertiseType: AdvertiseType,
                available: Boolean
            ) {

            }

            override fun onAdShowError(advertiseType: AdvertiseType, errorCode: Int, errorMessage: String?) {
                // Show errors are mapped by type to a failure with the fixed text "ads show
                // failed". The SDK's code and message are not passed on.
                if (advertiseType == AdvertiseType.AD_TYPE_INTERSTITIAL) {
                    invokeJsCallback(
                        callbackType = JSCallbackType.ADVERTISE_INTERSTITIAL,
                        success = false,
                        errorMessage = "ads show failed"
                    )
                } else if (advertiseType == AdvertiseType.AD_TYPE_REWARDED_VIDEO) {
                    invokeJsCallback(
                        callbackType = JSCallbackType.ADVERTISE_REWARDED_VIDEO,
                        success = false,
                        errorMessage = "ads show failed"
                    )
                } else if (advertiseType == AdvertiseType.AD_TYPE_BANNER) {
                    invokeJsCallback(
                        callbackType = JSCallbackType.ADVERTISE_BANNER,
                        success = false,
                        errorMessage = "ads show failed"
                    )
                }
            }

            override fun onAdClick(advertiseType: AdvertiseType) {

            }

        })

        // Receives share and payment outcomes. getJsCallbackMessage rewrites each message into
        // quoted JavaScript arguments.
        SupportAdvertiseSdk.setJsCallbackListener(object : JSCallbackListener {
            override fun onSucceed(callbackType: JSCallbackType, message: String?) {
                LogUtils.i("SupportAdvertiseWeb", "jsCallbackListener onSucceed callbackType:$callbackType, message:$message")
                invokeJsCallback(
                    callbackType = callbackType,
                    success = true,
                    message = getJsCallbackMessage(callbackType, message)
                )
            }

            override fun onCanceled(callbackType: JSCallbackType, message: String?) {
                LogUtils.i( "SupportAdvertiseWeb","jsCallbackListener onCanceled callbackType:$callbackType, message:$message")
                // Only share and payment cancellations show a toast, and that text is also sent to
                // the page as the error.
                val showMessage = when (callbackType) {
                    JSCallbackType.SHARE -> {
                        "Shared canceled"
                    }

                    JSCallbackType.PAY_PAYMENT -> {
                        "Payment canceled"
                    }

                    else -> {
                        null
                    }
                }
                showToast(showMessage)
                invokeJsCallback(
                    callbackType,
                    false,
                    getJsCallbackMessage(callbackType, message),
                    showMessage
                )
            }

            override fun onFailed(
                callbackType: JSCallbackType,
                message: String?,
                errorMessage: String?
            ) {
                LogUtils.i(
                    "SupportAdvertiseWeb",
                    "jsCallbackListener onFailed callbackType:$callbackType, message:$message, errorMessage:$errorMessage"
                )
                val showMessage = when(callbackType) {
                    // Error "timeout" gives "Shared failed due to timeout " (with a trailing
                    // space), and a null or blank error gives "Shared failed ".
                    JSCallbackType.SHARE -> StringBuilder("Shared failed").append(if (errorMessage.isNullOrBlank().not()) " due to $errorMessage" else "").append(" ").toString()
                    JSCallbackType.PAY_PAYMENT -> StringBuilder("Payment failed").append(if (errorMessage.isNullOrBlank().not()) " due to $errorMessage" else "").append(" ").toString()
                    else -> null
                }
                showToast(showMessage)
                // The page gets the raw SDK errorMessage, not the toast text.
                invokeJsCallback(
                    callbackType,
                    false,
                    getJsCallbackMessage(callbackType, message),
                    errorMessage
                )
            }

        })
        gameAssistantHelper = AssistantHelper().apply {
            // The assistant section of the config may be null when no config has loaded.
            init(this@WebViewActivity, SupportAdvertiseSdk.advertiseConfig?.game_assistant, assistantMethodListener)
        }

        val linkUrl = intent.getStringExtra("link")
        progressBar = findViewById(com.mibeno.advertise.R.id.pb_web_load_progress)
        ivBack = findViewById(com.mibeno.advertise.R.id.iv_back)
        ivBack?.let {
            it.setOnClickListener { minimizePage() }
        }
        webView = findViewById(com.mibeno.advertise.R.id.web_view)
        initWebViewSetting(webView)
        // Reflection only checks that the linked MobileAds class has a static registerWebView. The
        // call at the end is direct, and it and the cookie change happen only when that method was
        // found.
        var registerWebViewMethod: Method? = null
        webView?.let { wv ->
            MobileAds::class.java.methods.forEach { method ->
                if (method.name == "registerWebView") {
                    if (Modifier.isStatic(method.modifiers)) {
                        registerWebViewMethod = method
                        return@forEach
                    }
                }
            }
            registerWebViewMethod?.let {
                LogUtils.i("SupportAdvertiseWeb", "register webView to MobileAds")
                // Third-party cookies are accepted for this WebView only when it is registered
                // with MobileAds.
                CookieManager.getInstance().setAcceptThirdPartyCookies(wv, true)
                MobileAds.registerWebView(wv)
            }
        }
        getHostFromMetaData()
        if (!TextUtils.isEmpty(linkUrl)) {
            LogUtils.i("SupportAdvertiseWeb", "linkUrl:$linkUrl")
            // Channel info for a cross-promotion link is requested before its page starts loading.
            loadAssistantGame(linkUrl?:"")
            webView?.loadUrl(linkUrl.orEmpty())
        }
    }

    private fun loadAssistantGame(linkUrl:String){
        // load the assistant channel info for cross promotion links
        if (checkUrlIsCrossPromotionUrl(linkUrl)) {
            val uri = Uri.parse(linkUrl)
            val host = uri.host
            host?.let { gameAssistantHelper?.loadChannelInfo(it) }
        }
    }

    private fun createPinShortcuts(gameInfo: CenterGameInfo) {
        // Does nothing on launchers that cannot pin shortcuts. The id "support_ad_<gameId>" is the
        // same each time for the same game.
        if (ShortcutManagerCompat.isRequestPinShortcutSupported(this)) {
            val requestBuilder = ShortcutInfoCompat.Builder(this, "support_ad_${gameInfo.gameId}")
                .setShortLabel(gameInfo.gameName)
                .setDisabledMessage("This shortcut is disabled")

            val shortcutIntent = packageManager.getLaunchIntentForPackage(packageName)
            // With several intents, the last one is started and the earlier ones form its back
            // stack. The shortcut opens this activity on the game link, with the app's launcher
            // activity behind it.
            val intentArray =
                arrayOf(shortcutIntent, Intent(Intent.ACTION_VIEW).apply {
                    putExtra("link", gameInfo.gameUrl)
                    component = ComponentName(packageName, WebViewActivity::class.java.name)
                })
            requestBuilder.setIntents(intentArray)
            // Glide refuses to start a load for a destroyed activity, so no icon is fetched then.
            if (!this.isDestroyed) {
                Glide.with(this)
                    .asBitmap()
                    .load(gameInfo.gameIcon)
                    .error(R.mipmap.icon_general_logo)
                    .into(object : CustomTarget<Bitmap>() {
                        override fun onResourceReady(
                            resource: Bitmap,
                            transition: Transition<in Bitmap>?
                        ) {
                            // The shortcut is built and requested only once the icon bitmap
                            // arrives.
                            requestBuilder.setIcon(IconCompat.createWithBitmap(resource))
                            val pinShortcutInfo = requestBuilder.build()
                            val shortcutCallbackIntent =
                                ShortcutManagerCompat.createShortcutResultIntent(
                                    this@WebViewActivity,
                                    pinShortcutInfo
                                )
                            // The launcher sends this broadcast after the user pins the shortcut.
                            // FLAG_IMMUTABLE exists only from API 23, hence the version check.
                            val successCallback = PendingIntent.getBroadcast(
                                this@WebViewActivity, 0, shortcutCallbackIntent,
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) PendingIntent.FLAG_IMMUTABLE else 0
                            )

                            ShortcutManagerCompat.requestPinShortcut(
                                this@WebViewActivity,
                                pinShortcutInfo,
                                successCallback.intentSender
                            )
                        }

                        // Nothing is held from the bitmap, so there is nothing to release.
                        override fun onLoadCleared(placeholder: Drawable?) {

                        }

                    })
            }
        }
    }

    /**
     * Builds a javascript: URL that calls the page function for callbackType. errorMessage is
     * quoted here. message is inserted as it stands, so callers pass text already quoted by
     * getJsCallbackMessage.
     */
    private fun invokeJsCallback(
        callbackType: JSCallbackType,
        success: Boolean,
        message: String? = "",
        errorMessage: String? = "",
    ) {
        // Null, blank or default-empty values become the literal null. A successful pay with
        // message "\"123\",\"tok\"" and no error gives onPayResult(true,"123","tok",null).
        val error = if (errorMessage.isNullOrBlank()) ",null" else ",${JSONObject.quote(errorMessage)}"
        val msg = if (message.isNullOrBlank()) ",null" else ",$message"
        val script = when (callbackType) {
            // The first argument tells the page the ad type: false for interstitial and true for
            // rewarded video.
            JSCallbackType.ADVERTISE_INTERSTITIAL -> "javascript:onShowAdsResult(false,$success$error)"
            JSCallbackType.ADVERTISE_REWARDED_VIDEO -> "javascript:onShowAdsResult(true,$success$error)"
            JSCallbackType.ADVERTISE_BANNER -> "javascript:onShowBannerResult($success$error)"
            // The hide callback carries only the success flag.
            JSCallbackType.ADVERTISE_BANNER_HIDE -> "javascript:onHideBannerResult($success)"
            JSCallbackType.SHARE -> "javascript:onShareResult($success$error)"
            JSCallbackType.PAY_AVAILABLE_GOODS -> "javascript:onGetAvailableGoodsResult($success$msg$error)"
            JSCallbackType.PAY_UN_CONSUME_ORDER -> "javascript:onQueryUnConsumeOrderResult($success$msg$error)"
            JSCallbackType.PAY_PAYMENT -> "javascript:onPayResult($success$msg$error)"
            JSCallbackType.PAY_CONSUME -> "javascript:onConsumeOrderResult($success$msg$error)"
        }
        LogUtils.i( "SupportAdvertiseWeb","invokeJsCallback script:$script")
        // Callers include bridge and SDK threads, and loadUrl must run on the UI thread.
        runOnUiThread {
            // a javascript: URL is percent-decoded before it runs, so a literal % is sent as %25
            webView?.loadUrl(script.replace("%", "%25"))
        }
    }


    /**
     * Turns an SDK message into already-quoted JavaScript argument text for invokeJsCallback. A
     * null or blank message gives "", which invokeJsCallback renders as null.
     */
    private fun getJsCallbackMessage(
        callbackType: JSCallbackType,
        originalStr: String?,
    ): String? {
        if (originalStr.isNullOrBlank()) return ""
        return when (callbackType) {
            JSCallbackType.PAY_AVAILABLE_GOODS -> JSONObject.quote(originalStr)
            JSCallbackType.PAY_PAYMENT, JSCallbackType.PAY_CONSUME -> {
                // "tok_h5123" splits into ["tok", "h5123"] and gives "\"123\",\"tok\"", order id
                // first. Text after a second "_" is dropped. Without "_", "h5123" gives
                // "\"123\",null".
                if (originalStr.contains("_")) {
                    val orderInfo = originalStr.split("_")
                    "${JSONObject.quote(convertH5Order(orderInfo[1]))},${JSONObject.quote(orderInfo[0])}"
                }else{
                    "${JSONObject.quote(convertH5Order(originalStr))},null"
                }
            }

            // Unconsumed orders are quoted as one string. Other types, such as share and ads, pass
            // through unchanged.
            JSCallbackType.PAY_UN_CONSUME_ORDER -> JSONObject.quote(originalStr)
            else -> originalStr
        }
    }

    /**
     * cross promotion application only alter the orderId to origin payment orderId
     */
    private fun convertH5Order(originOrderId: String): String {
        // Removes the prefix that pay and consume add: "h5123" becomes "123", and "123" stays
        // "123".
        return if (originOrderId.startsWith("h5")) {
            originOrderId.substring(2)
        } else {
            originOrderId
        }
    }


    /**
     * When no ad is ready, the page hears failure at once with "ads not ready". Otherwise the
     * result comes later through onAdClosed or onAdShowError.
     */
    private fun showInterstitialAd() {
        if (SupportAdvertiseSdk.canAdBeShow(AdvertiseType.AD_TYPE_INTERSTITIAL)) {
            runOnUiThread {
                SupportAdvertiseSdk.showInterstitial()
            }
        } else {
            invokeJsCallback(
                callbackType = JSCallbackType.ADVERTISE_INTERSTITIAL,
                success = false,
                errorMessage = "ads not ready"
            )
        }
    }

    private fun showRewardedVideoAd() {
        if (SupportAdvertiseSdk.canAdBeShow(AdvertiseType.AD_TYPE_REWARDED_VIDEO)) {
            runOnUiThread {
                SupportAdvertiseSdk.showRewardedVideo()
            }
        } else {
            invokeJsCallback(
                callbackType = JSCallbackType.ADVERTISE_REWARDED_VIDEO,
                success = false,
                errorMessage = "ads not ready"
            )
        }
    }

    private fun showBannerAd() {
        if (SupportAdvertiseSdk.canAdBeShow(AdvertiseType.AD_TYPE_BANNER)) {
            // Success is reported before the banner is shown, so a later onAdShowError can still
            // follow with a failure for the same request.
            invokeJsCallback(callbackType = JSCallbackType.ADVERTISE_BANNER, success = true)
            runOnUiThread {
                SupportAdvertiseSdk.showBanner()
            }
        } else {
            invokeJsCallback(
                callbackType =  JSCallbackType.ADVERTISE_BANNER,
                success = false,
                errorMessage = "ads not ready"
            )
        }
    }


    /**
     * Reads this app's own manifest meta-data. The lookup failing is only logged, and the fields
     * keep their earlier values.
     */
    private fun getHostFromMetaData() {
        try {
            packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA).apply {
                metaDataHost = metaData.getString("support_jump_host")
                metaDataPath = metaData.getString("support_jump_path")
                LogUtils.i("SupportAdvertiseWeb", "WebViewActivity getHostFromMetaData metaDataHost:$metaDataHost, metaDataPath$metaDataPath")
            }
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
    }

    /**
     * True when the URL contains, ignoring case, the link_url of any configured cross-promotion
     * game. An empty URL or a missing config gives false. return@forEach only skips to the next
     * game, and a found match stays true.
     */
    private fun checkUrlIsCrossPromotionUrl(url: String): Boolean {
        var isCrossPromotionUrl = false
        if (url.isNotEmpty()) {
            SupportAdvertiseSdk.advertiseConfig?.crosspromotion?.games?.forEach{
                if (it.link_url?.let { link -> url.contains(other = link, ignoreCase = true) } == true ) {
                  isCrossPromotionUrl = true
                  return@forEach
                }
            }
        }
        return isCrossPromotionUrl
    }

    /**
     * A cross-promotion page moves the whole task to the back and keeps this activity and its page
     * alive. Any other page finishes the activity.
     */
    private fun minimizePage(){
        val url = webView?.url?: ""
        if (checkUrlIsCrossPromotionUrl(url)){
            moveTaskToBack(true)
        }else{
            finish()
        }
    }


    /**
     * Opens the URI in a new task with whatever app handles ACTION_VIEW. If none does, the
     * exception is only logged.
     */
    private fun gotoOtherAppBySchemeProtocol(url: Uri) {
        try {
            Intent(Intent.ACTION_VIEW, url).apply {
                addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED or Intent.FLAG_ACTIVITY_NEW_TASK)
                startActivity(this)
            }
        } catch (e: ActivityNotFoundException) {
            e.printStackTrace()
        }
    }

    /**
     * A blank package, an app that is not installed or a missing launch intent all leave things as
     * they are.
     */
    private fun gotoOtherAppByPackageName(packageName: String?) {
        if (!packageName.isNullOrBlank() && AppInstallCheckUtils.checkInstallStatus(
                this,
                packageName
            )
        ) {
            packageManager.getLaunchIntentForPackage(packageName)?.apply {
                flags = Intent.FLAG_ACTIVITY_NEW_TASK
                startActivity(this)
            }
        }
    }

    private fun gotoOtherAppByIntentProtocol(url: Uri) {
        val aim = url.toString()
        var fallback: String? = null
        if (aim.contains("S.browser_fallback_url")) {
            fallback = Uri.decode(aim.substring(
                aim.indexOf("S.browser_fallback_url=") + "S.browser_fallback_url=".length, aim.indexOf(";end")
            ))
        }
        try {
            val intent = Intent.parseUri(url.toString(), Intent.URI_INTENT_SCHEME)
            // The BROWSABLE category and the cleared component and selector mean only activities
            // that accept browsable links are matched, not a class named in the URL.
            intent.addCategory(Intent.CATEGORY_BROWSABLE)
            intent.component = null
            intent.selector = null
            intent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED or Intent.FLAG_ACTIVITY_NEW_TASK)
            startActivity(intent)
        } catch (e: URISyntaxException) {
            e.printStackTrace()
        } catch (e: ActivityNotFoundException) {
            e.printStackTrace()
            // no app takes the link: the page goes to its browser fallback, as a browser does
            fallback?.let { webView?.loadUrl(it) }
        }
    }

    /**
     * A null message shows nothing. The toast is posted to the UI thread because callers include
     * SDK callbacks.
     */
    private fun showToast(message: String?) {
        if (message != null) {
            runOnUiThread {
                Toast.makeText(this@WebViewActivity, message, Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * Unregisters from the SDK and clears both listeners before the WebView goes. The WebView is
     * then blanked, detached from its parent and destroyed, and the field is set to null so later
     * callbacks skip it.
     */
    override fun onDestroy() {
        SupportAdvertiseSdk.changeActivity(this, remove = true, useNewAdUnit = false)
        SupportAdvertiseSdk.setWebSupportAdStatusListener(null)
        SupportAdvertiseSdk.setJsCallbackListener(null)
        gameAssistantHelper?.onDestroy(WebViewActivity::class.java.canonicalName)
        webView?.let { wv ->
            wv.loadDataWithBaseURL(null, "", "text/html", "utf-8", null)
            wv.clearHistory()
            rootView?.removeView(webView)
            wv.destroy()
        }
        webView = null
        super.onDestroy()
    }

    /**
     * Runs when this live instance is reused, for example from a pinned shortcut after
     * minimizePage. A link the current URL already contains, ignoring case, leaves the page as it
     * is. The new intent is not stored with setIntent.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        val linkUrl = intent?.getStringExtra("link") ?: ""
        LogUtils.i("SupportAdvertiseWeb", "onNewIntent linkUrl:$linkUrl")
        if (linkUrl.isNotEmpty()) {
            webView?.let { wv ->
                if (wv.url == null || !wv.url!!.contains(linkUrl, true)) {
                    loadAssistantGame(linkUrl)
                    wv.loadUrl(linkUrl)
                }
            }
        }
    }

    /**
     * Copies the URL as plain text and confirms with a toast.
     */
    private fun copyGameUrl(url: String) {
        if (clipboardManager == null) {
            clipboardManager = getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
        }
        clipboardManager?.let {
            val clipData = ClipData.newPlainText("Game in GameCenter", url)
            it.setPrimaryClip(clipData)
            showToast("Current link has been copied")
        }

    }

}
