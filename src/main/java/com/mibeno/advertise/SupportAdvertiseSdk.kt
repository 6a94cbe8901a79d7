/*
 * Provides a single entry point through which a host app sets up advertising, loads and shows
 * several ad formats, and relays purchase, share, tracking and JS callbacks. init hands the
 * listeners to the shared PolymerizationHelper and injects its adapter into helper classes found
 * by reflection. It then parses a config from the last downloaded copy in internal storage,
 * falling back to the bundled asset. Finally it starts a download that only saves a changed
 * config, so the new config is read by a later init. Most other methods delegate straight to the
 * helper, and the position-based float and cross-promotion calls depend on the screen width
 * recorded by init.
 */
package com.mibeno.advertise

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintLayout
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.safedk.android.utils.Logger
import com.mibeno.advertise.adapter.SupportPolymerizationAdAdapter
import com.mibeno.advertise.config.ModuleAdvertiseConfig
import com.mibeno.advertise.config.PublicationAdConfig
import com.mibeno.advertise.config.advertise.AdvertiseType
import com.mibeno.advertise.connector.AdPolymerizationInterface
import com.mibeno.advertise.connector.SupportAdInteractiveInterface
import com.mibeno.advertise.constant.enumeration.JSCallbackType
import com.mibeno.advertise.helper.PolymerizationHelper
import com.mibeno.advertise.listener.AdvertiseInitListener
import com.mibeno.advertise.listener.JSCallbackListener
import com.mibeno.advertise.listener.SupportAdStatusListener
import com.mibeno.advertise.web.WebViewActivity
import com.mibeno.common.api.OkHttpHelper
import com.mibeno.common.api.RequestCallback
import com.mibeno.common.config.ViewConfig
import com.mibeno.common.utils.AssetsUtils.readJsonFile
import com.mibeno.common.utils.InnerFileUtils.readFileFromInnerSpace
import com.mibeno.common.utils.InnerFileUtils.saveFileToInnerSpace
import com.mibeno.common.utils.LogUtils
import com.mibeno.common.utils.StringUtils.replaceStringBlank
import java.io.IOException
import java.lang.reflect.Method
import okhttp3.ResponseBody
import org.json.JSONArray

object SupportAdvertiseSdk {
    /**
     * The one helper instance behind every call; ad state lives there, so each listener setter
     * below also writes to it.
     */
    private val polymerizationHelper = PolymerizationHelper()
    /**
     * Set only by init; every forwarding method such as pay or share does nothing while this is
     * null.
     */
    private var supportAdInteractiveInterface: SupportAdInteractiveInterface? = null
    /**
     * Filled by init from the stored or bundled JSON; it keeps its previous value, null on a first
     * run, when both fail to parse.
     */
    internal var advertiseConfig: ModuleAdvertiseConfig? = null

    @JvmStatic
    fun getAdvertiseConfig(): ModuleAdvertiseConfig? = advertiseConfig
    /**
     * Recorded in init; while it is still 0 the float and cross-promotion methods pass x through
     * without mirroring it.
     */
    private var widthPixels = 0
    /**
     * Shared name of the bundled asset and the internal-storage copy, both read with a .json
     * suffix.
     */
    private const val configFileName = "supportlib_advertise_config"
    /**
     * init passes its listeners only to the helper, so these properties stay null until the
     * matching setter is called.
     */
    var advertiseInitListener: AdvertiseInitListener? = null
        private set
    var supportAdStatusListener: SupportAdStatusListener? = null
        private set
    var webSupportAdStatusListener: SupportAdStatusListener? = null
        private set
    var jsCallbackListener: JSCallbackListener? = null
        private set

    /**
     * 初始化
     * @param application
     * @param advertiseInitListener 广告sdk初始化回调，回调后调用show方式
     * @param supportAdStatusListener 广告状态回调
     * @param supportAdInteractiveInterface 购买商品，信息分享等回调
     * @param gson 外部提供的Gson，为空时使用默认Gson
     * @param downloadConfigPackageName 针对分包包名跟主包包名不一致的情况，特别的赋值
     * @param downloadTag 用于确定不同的广告配置选项
     * @param onlyDownload 是否只下载广告配置
     * @param publicationAdConfig 公共广告配置
     * @param downloadCallback onlyDownload为true时的回调
     */
    @JvmStatic
    @JvmOverloads
    fun init(
        application: Application,
        advertiseInitListener: AdvertiseInitListener? = null,
        supportAdStatusListener: SupportAdStatusListener? = null,
        supportAdInteractiveInterface: SupportAdInteractiveInterface? = null,
        gson: Gson? = null,
        downloadConfigPackageName: String? = "",
        downloadTag: String,
        onlyDownload: Boolean = false,
        publicationAdConfig: PublicationAdConfig?,
        downloadCallback: (() -> Unit)? = null
    ) {
        this.supportAdInteractiveInterface = supportAdInteractiveInterface
        val displayMetrics = application.resources.displayMetrics
        widthPixels = displayMetrics.widthPixels

        polymerizationHelper.advertiseInitListener = advertiseInitListener
        polymerizationHelper.supportAdStatusListener = supportAdStatusListener
        polymerizationHelper.publicationAdConfig = publicationAdConfig
        polymerizationHelper.getGaId(application.applicationContext)
        // Adapter injection runs before the config is parsed and before the module is initialised.
        parseTripartiteSdkPackageName(application.applicationContext)
        //从asset中拿取assetConfig
        val assetConfig = readJsonFile(application.applicationContext, "${configFileName}.json")
        //从内部存储拿取上次下载的advertiseConfigStr
        var advertiseConfigStr =
            readFileFromInnerSpace(application.applicationContext, fileName = "${configFileName}.json") ?: ""
        // The downloaded copy wins unless it is empty, blank or the literal text "null"; in those
        // cases the bundled asset is parsed instead.
        val strConfig = if (advertiseConfigStr.isNotEmpty() && !advertiseConfigStr.isBlank() && "null" != advertiseConfigStr) {
            advertiseConfigStr
        } else {
            assetConfig
        }
        val configGson = gson ?: Gson()
        // On a syntax error in the chosen string, parsing is retried once with the bundled asset;
        // a second error is only printed.
        try {
            advertiseConfig = configGson.fromJson(strConfig, ModuleAdvertiseConfig::class.java)
        } catch (e: JsonSyntaxException) {
            e.printStackTrace()
            try {
                advertiseConfig = configGson.fromJson(assetConfig, ModuleAdvertiseConfig::class.java)
            } catch (e: JsonSyntaxException) {
                e.printStackTrace()
            }

        }
        // With onlyDownload the module is not initialised and the callback fires at once, before
        // the download started below has finished.
        if (onlyDownload) {
            downloadCallback?.invoke()
        } else {
            initAdvertiseModule(application)
        }
        // A null, empty or blank override falls back to the app's own package name.
        var packageName: String =
            if (downloadConfigPackageName.isNullOrEmpty() || downloadConfigPackageName.isBlank()) {
                application.applicationContext.packageName
            } else {
                downloadConfigPackageName
            }
        // The remote file name is downloadTag followed by "game_advertise_config", so a tag "v2_"
        // requests "v2_game_advertise_config.json" under the package folder.
        val url = String.format(
            "https://sdk.adconfig.example/api/android/%s/%s.json",
            packageName,
            "${downloadTag}game_advertise_config"
        )
        // The stored string is passed so that an unchanged download is not rewritten; the
        // in-memory advertiseConfig is not updated by the download.
        getAdvertiseConfigFromNet(application, url, advertiseConfigStr)
    }

    @JvmStatic
    fun initAdvertiseModule(
        application: Application,
    ) {
        // Kept public so that callers who used onlyDownload can initialise the module later.
        polymerizationHelper.initAdvertiseModule(application)
    }

    @JvmStatic
    fun setAdvertiseInitListener(value: AdvertiseInitListener?) {
        this.advertiseInitListener = value
        polymerizationHelper.advertiseInitListener = value
    }

    @JvmStatic
    fun setSupportAdStatusListener(value: SupportAdStatusListener?) {
        this.supportAdStatusListener = value
        polymerizationHelper.supportAdStatusListener = value
    }

    /**
     * 设置webView内容的广告回调
     */
    @JvmStatic
    fun setWebSupportAdStatusListener(value: SupportAdStatusListener?) {
        // Kept apart from supportAdStatusListener so that ad events from web content can reach a
        // different listener.
        this.webSupportAdStatusListener = value
        polymerizationHelper.webViewSupportAdStatusListener = value
    }

    @JvmStatic
    fun setInterstitialShowTime() {
        polymerizationHelper.setInterstitialShowTime()
    }

    @JvmStatic
    fun canAdBeShow(adType: AdvertiseType): Boolean {
        return polymerizationHelper.canAdBeShow(adType)
    }

    @JvmStatic
    fun isAdReady(adType: AdvertiseType): Boolean {
        return polymerizationHelper.isAdReady(adType)
    }

    @JvmStatic
    fun isTripartitePolymerizationAdSdkEnable(mediationName: String): Boolean {
        return polymerizationHelper.isTripartitePolymerizationAdSdkEnable(
            mediationName
        )
    }

    @JvmStatic
    fun loadBannerAd() {
        polymerizationHelper.loadBannerAd()
    }

    @JvmStatic
    fun loadRewardedVideoAd() {
        polymerizationHelper.loadRewardedVideoAd()
    }

    @JvmStatic
    fun loadInterstitialAd() {
        polymerizationHelper.loadInterstitialAd()
    }

    @JvmStatic
    fun loadFloatAd() {
        polymerizationHelper.loadFloatAd()
    }

    @JvmStatic
    @JvmOverloads
    fun showBanner(placement: String? = null) {
        polymerizationHelper.showBannerAd(placement)
    }

    @JvmStatic
    fun hideBanner() {
        polymerizationHelper.hideBannerAd()
    }

    /**
     * openBannerPermanent为true时，把原内容和banner容器放进ConstraintLayout，banner在顶部或底部常驻；
     * 否则直接返回content布局
     */
    @JvmStatic
    fun getBannerContainerLayout(
        targetActivity: Activity,
        openBannerPermanent: Boolean = false,
        bannerOnTop: Boolean = false
    ): FrameLayout {
        // The first child of the content view is detached, then put back inside a new
        // ConstraintLayout together with a banner FrameLayout. That layout is then added to the
        // content view. Each call re-wraps whatever is the first child at that moment.
        return if (openBannerPermanent) {
            val layout = FrameLayout(targetActivity)
            layout.id = R.id.layout_banner_container
            layout.setBackgroundResource(android.R.color.black)
            val contentView: ViewGroup = targetActivity.findViewById<FrameLayout>(android.R.id.content)
            val gameView: View? = contentView.getChildAt(0)
            contentView.removeView(gameView)
            val rootLayout: ViewGroup = ConstraintLayout(targetActivity)
            rootLayout.addView(
                layout,
                ConstraintLayout.LayoutParams(
                    ConstraintLayout.LayoutParams.MATCH_PARENT,
                    ConstraintLayout.LayoutParams.WRAP_CONTENT
                ).apply {
                    // The banner is pinned to the parent's top edge when bannerOnTop is set,
                    // otherwise to its bottom edge.
                    topToTop = if (bannerOnTop) ConstraintLayout.LayoutParams.PARENT_ID else ConstraintLayout.LayoutParams.UNSET
                    bottomToBottom = if (bannerOnTop) ConstraintLayout.LayoutParams.UNSET else ConstraintLayout.LayoutParams.PARENT_ID
                }
            )
            rootLayout.addView(
                gameView,
                ConstraintLayout.LayoutParams(
                    ConstraintLayout.LayoutParams.MATCH_PARENT,
                    ConstraintLayout.LayoutParams.MATCH_CONSTRAINT
                ).apply {
                    // With MATCH_CONSTRAINT height, the game view stretches between the free
                    // parent edge and the banner. With the banner at the bottom, its top goes to
                    // the parent and its bottom to the banner's top; with the banner on top, the
                    // reverse.
                    topToTop = if (bannerOnTop) ConstraintLayout.LayoutParams.UNSET else ConstraintLayout.LayoutParams.PARENT_ID
                    bottomToTop = if (bannerOnTop) ConstraintLayout.LayoutParams.UNSET else R.id.layout_banner_container
                    bottomToBottom = if (bannerOnTop) ConstraintLayout.LayoutParams.PARENT_ID else ConstraintLayout.LayoutParams.UNSET
                    topToBottom = if (bannerOnTop) R.id.layout_banner_container else ConstraintLayout.LayoutParams.UNSET
                }
            )
            contentView.addView(
                rootLayout,
                FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
            )
            // The banner container is returned so that banner views can be placed in it.
            layout
        } else {
            // Without a permanent banner, the content FrameLayout is returned untouched.
            targetActivity.findViewById(android.R.id.content)
        }
    }

    @JvmStatic
    @JvmOverloads
    fun showRewardedVideo(placement: String? = null) {
        polymerizationHelper.showRewardedVideoAd(placement)
    }

    @JvmStatic
    @JvmOverloads
    fun showInterstitial(placement: String? = null) {
        polymerizationHelper.showInterstitialAd(placement)
    }

    @JvmStatic
    fun showFloatAd(placement: String? = null) {
        // A null ViewConfig leaves the size and position to the helper.
        showFloatAd(placement, null)
    }

    @JvmStatic
    @JvmOverloads
    fun showFloatAd(
        placement: String? = null,
        width: Int,
        height: Int,
        x: Float,
        y: Float,
        leftOrigin: Boolean
    ) {
        // When x is measured from the right it is mirrored: widthPixels 1080, x 200, leftOrigin
        // false gives 880. If widthPixels is still 0, x is used unchanged.
        showFloatAd(
            placement, ViewConfig(
                viewWidth = width,
                viewHeight = height,
                y = y,
                x = if (leftOrigin || widthPixels == 0) {
                    x
                } else {
                    widthPixels - x
                }
            )
        )
    }

    private fun showFloatAd(placement: String?, viewConfig: ViewConfig?) {
        polymerizationHelper.showFloatAd(placement, viewConfig)
    }

    @JvmStatic
    fun hideFloatAd() {
        polymerizationHelper.hideFloatAd()
    }

    @JvmStatic
    fun showCrossPromotionAd() {
        showCrossPromotionAd(-1f, -1f, true)
    }

    @JvmStatic
    fun showCrossPromotionAd(
        x: Float,
        y: Float,
        leftOrigin: Boolean
    ) {
        // Only the pair (-1, -1) means "no position" and sends a null config; for example (-1, 50)
        // still builds a ViewConfig with x of -1.
        if (x == -1f && y == -1f) {
            polymerizationHelper.showCrossPromotionAd(null)
        } else {
            // Width and height are sent as 0, so this config only carries a position.
            polymerizationHelper.showCrossPromotionAd(
                ViewConfig(
                    viewWidth = 0,
                    viewHeight = 0,
                    y = y,
                    x = if (leftOrigin || widthPixels == 0) {
                        x
                    } else {
                        widthPixels - x
                    }
                )
            )
        }
    }


    @JvmStatic
    fun hideCrossPromotionAd() {
        polymerizationHelper.hideCrossPromotionAd()
    }

    @JvmStatic
    fun changeActivity(currentActivity: Activity, remove: Boolean, useNewAdUnit: Boolean) {
        polymerizationHelper.changeActivity(currentActivity, remove, useNewAdUnit)
    }

    @JvmStatic
    fun dispatchTouchEvent(ev: MotionEvent?) {
        polymerizationHelper.dispatchTouchEvent(ev)
    }

    /**
     * 打开内链webView
     */
    @JvmStatic
    fun openWebView(activity: Activity, openUrl: String) {
        // An empty URL opens nothing; otherwise the URL travels to WebViewActivity under the extra
        // key "link".
        if (!TextUtils.isEmpty(openUrl)) {
            val intent = Intent(activity, WebViewActivity::class.java)
            intent.putExtra("link", openUrl)
            safedk_Activity_startActivity_9d898b58165fa4ba0e12c3900a2b8533(activity, intent)
        }
    }

    @JvmStatic
    internal fun pay(productId: String, orderId: String) {
        // These internal hooks relay requests to the host's interface and are silently dropped
        // when init received none.
        supportAdInteractiveInterface?.pay(productId, orderId)
    }

    @JvmStatic
    internal fun consume(orderId: String, payType: String) {
        supportAdInteractiveInterface?.consume(orderId, payType)
    }

    @JvmStatic
    internal fun queryUnConsumeOrder() {
        supportAdInteractiveInterface?.queryUnConsumeOrder()
    }

    @JvmStatic
    internal fun getAvailableGoods() {
        supportAdInteractiveInterface?.getAvailableGoods()
    }

    @JvmStatic
    @Throws(IOException::class)
    internal fun share(picRes: String, gifRes: String?, videoRes: String?) {
        // IOException is declared so that Java callers can catch a failure raised by the host's
        // share implementation.
        supportAdInteractiveInterface?.share(picRes, gifRes, videoRes)
    }

    @JvmStatic
    fun trackEvent(eventName: String, params: Map<String, String>) {
        supportAdInteractiveInterface?.trackEvent(eventName, params)
    }

    @JvmStatic
    fun setJsCallbackListener(jsCallbackListener: JSCallbackListener?) {
        this.jsCallbackListener = jsCallbackListener
    }

    @JvmStatic
    fun invokeJsCanceledCallback(callbackType: JSCallbackType, message: String? = null) {
        // Each JS callback is logged first, then passed on only if a listener has been set.
        LogUtils.i("SupportAdvertise", "invokeJsCanceledCallback callbackType:$callbackType, message:$message")
        jsCallbackListener?.onCanceled(callbackType, message)
    }

    @JvmStatic
    fun invokeJsSuccessCallback(callbackType: JSCallbackType, message: String? = null) {
        LogUtils.i("SupportAdvertise", "invokeJsSuccessCallback callbackType:$callbackType, message:$message")
        jsCallbackListener?.onSucceed(callbackType, message)
    }

    @JvmStatic
    fun invokeJsFailedCallback(callbackType: JSCallbackType, message: String? = null, errorMessage: String?) {
        LogUtils.i("SupportAdvertise", "invokeJsFailedCallback callbackType:$callbackType, message:$message, errorMessage:${errorMessage}")
        jsCallbackListener?.onFailed(callbackType, message, errorMessage)
    }

    @JvmStatic
    fun needShowConsentFormButton(): Boolean {
        // Reads the helper's needShowPrivacyOptions flag, which is used to decide whether a
        // consent form button is shown.
        return polymerizationHelper.needShowPrivacyOptions
    }

    @JvmStatic
    fun showConsentForm(activity: Activity) {
        polymerizationHelper.showConsentForm(activity)
    }

    //通过反射把广告适配器注入外部传入的三方sdk helper
    fun injectPublicationAdvertiseTripartiteSdk(sdkHelperName: String, tripartiteSdkHelper: Any) {
        // Unlike injectTripartiteSdk, this uses an instance the caller supplies; the class is
        // loaded by name only to find injectSdkAdapter. getDeclaredMethod finds only methods
        // declared on that class itself. An instance that is not an AdPolymerizationInterface, or
        // a null adapter from the helper, results in no injection. Any exception is logged as the
        // SDK not being imported.
        try {
            val classObject: Class<*> = Class.forName(sdkHelperName)
            when (tripartiteSdkHelper) {
                is AdPolymerizationInterface<*> -> {
                    val method: Method =
                        classObject.getDeclaredMethod("injectSdkAdapter", SupportPolymerizationAdAdapter::class.java)
                    method.isAccessible = true
                    polymerizationHelper.getSupportPolymerizationAdAdapter()?.let {
                        method.invoke(tripartiteSdkHelper, it)
                    }
                }

            }
        } catch (exceptionError: Exception) {
            LogUtils.e("SupportAdvertise", "inject error:${exceptionError.message}")
            Log.e(
                "SupportAdvertise",
                "SupportAdvertise publication advertise tripartite sdk is not imported"
            )
        }

    }

    private fun parseTripartiteSdkPackageName(context: Context) {
        // The literal "not set" selects the string-array resource; any other value is parsed as a
        // JSON array of class names, so ["a.B","c.D"] injects two helpers.
        val sdkNames = context.resources.getString(R.string.supportlib_advertise_sdk)
        if (sdkNames=="not set"){
            context.resources.getStringArray(R.array.supportlib_advertise_sdk).forEach {
                injectTripartiteSdk(it)
            }
        }else{
            // A malformed array injects nothing. injectTripartiteSdk catches its own errors, so a
            // missing class does not stop the loop.
            try {
                val jsonArray = JSONArray(sdkNames)
                for (i in 0 until jsonArray.length()) {
                    val sdkName = jsonArray.getString(i)
                    injectTripartiteSdk(sdkName)
                }
            } catch (e: Exception) {
                Log.e("SupportAdvertise", "parse tripartite sdk package name failed due to ${e.message}")
                e.printStackTrace()
            }
        }
    }

    private fun injectTripartiteSdk(sdkHelperName: String) {
        try {
            // newInstance needs a no-argument constructor. A missing class or constructor ends up
            // in the catch below and is logged as not imported.
            val classObject: Class<*> = Class.forName(sdkHelperName)
            val helperObject = classObject.newInstance()
            LogUtils.i("SupportAdvertise", "SupportAdvertise advertise tripartite sdk:$classObject")
            when (helperObject) {
                is AdPolymerizationInterface<*> -> {
                    val method: Method =
                        classObject.getDeclaredMethod("injectSdkAdapter", SupportPolymerizationAdAdapter::class.java)
                    method.isAccessible = true
                    polymerizationHelper.getSupportPolymerizationAdAdapter()?.let {
                        method.invoke(helperObject, it)
                    }
                }

            }
        } catch (exceptionError: Exception) {
            LogUtils.e("SupportAdvertise", "inject error:${exceptionError.message}")
            Log.e("SupportAdvertise", "SupportAdvertise advertise tripartite sdk is not imported")
        }
    }

    /**
     * 从网络获取广告配置
     */
    private fun getAdvertiseConfigFromNet(
        currentApplication: Application,
        url: String,
        savedAdvertiseConfig: String
    ){
        LogUtils.i("SupportAdvertise","start download advertise config downloadPath:$url")
        // The request runs with no extra parameters; the result only affects the file on disk.
        OkHttpHelper.sendGetRequest(url, emptyMap(), object : RequestCallback {
            override fun onFailure(errorMessage: String?) {
                // On failure nothing changes: the stored file and the parsed config stay as they
                // were.
                LogUtils.e("SupportAdvertise","download advertise config onFailure errorMessage:$errorMessage")
            }

            override fun onResponse(success: Boolean, responseBody: ResponseBody?) {
                LogUtils.i("SupportAdvertise","download advertise config onResponse success:$success")
                if (success && responseBody != null) {
                    try {
                        // The body is passed through replaceStringBlank, then compared with the
                        // raw string read during init. It is saved only when it is non-empty and
                        // differs.
                        val advertiseConfig = replaceStringBlank(responseBody.string())
                        if (!TextUtils.isEmpty(advertiseConfig) && advertiseConfig != savedAdvertiseConfig) {
                            saveFileToInnerSpace(currentApplication.applicationContext, fileName = "${configFileName}.json", data = advertiseConfig)
                        }
                    } catch (e: IOException) {
                        // A read error on the body is printed and the stored file is left as it
                        // was.
                        e.printStackTrace()
                    }
                }
            }
        })
    }

    @JvmStatic
    fun safedk_Activity_startActivity_9d898b58165fa4ba0e12c3900a2b8533(activity: Activity, intent: Intent?) {
        // Logs the call, ignores a null intent, and otherwise starts the activity from the given
        // one.
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivity(Landroid/content/Intent;)V")
        if (intent == null) {
            return
        }
        activity.startActivity(intent)
    }

}
