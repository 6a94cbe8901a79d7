/*
 * Connects the AppLovin MAX SDK to the app's ad-mediation layer. It reads ad unit ids from a
 * PlatformMaxAd config, starts the SDK, and runs splash (app-open), interstitial, rewarded video
 * and banner ads, sending every event to an InnerAdStatusListener. initPolymerization must run
 * first. After that, each changeActivity call that switches the current activity rebuilds the
 * interstitial, rewarded and banner ads for that activity. A failed load is retried up to five
 * times, one second apart, on a private handler thread. Per-type reloading flags keep each ad type
 * to one load cycle at a time, and banner views move into a per-activity container on the UI
 * thread.
 */
package com.mibeno.max

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.res.Configuration
import android.os.Handler
import android.os.HandlerThread
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.collection.ArrayMap
import androidx.core.content.ContextCompat

import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdListener
import com.applovin.mediation.MaxAdRevenueListener
import com.applovin.mediation.MaxAdViewAdListener
import com.applovin.mediation.MaxError
import com.applovin.mediation.MaxReward
import com.applovin.mediation.MaxRewardedAdListener
import com.applovin.mediation.ads.MaxAdView
import com.applovin.mediation.ads.MaxAppOpenAd
import com.applovin.mediation.ads.MaxInterstitialAd
import com.applovin.mediation.ads.MaxRewardedAd
import com.applovin.sdk.AppLovinSdk
import com.applovin.sdk.AppLovinSdkUtils
import com.mibeno.advertise.SupportAdvertiseSdk
import com.mibeno.advertise.adapter.SupportPolymerizationAdAdapter
import com.mibeno.advertise.config.advertise.AdvertisePlacement
import com.mibeno.advertise.config.advertise.AdvertiseType
import com.mibeno.advertise.config.platform.PlatformMaxAd
import com.mibeno.advertise.connector.AdPolymerizationInterface
import com.mibeno.advertise.constant.AdvertiseError
import com.mibeno.advertise.constant.enumeration.AdvertiseMediation
import com.mibeno.advertise.listener.AdvertiseInitListener
import com.mibeno.advertise.listener.InnerAdStatusListener
import com.mibeno.common.utils.LogUtils

import java.math.BigDecimal

/**
 * Keeps all of its state in plain mutable fields. The public overrides, the SDK listener objects,
 * the retry runnables on the handler thread and the posts to the UI thread all read and write
 * these same fields.
 */
class MaxAdapter : AdPolymerizationInterface<PlatformMaxAd>() {

    /**
     * Receives every availability, open, close, click, reward and show-error event. While it is
     * null, those events go nowhere.
     */
    private var adStatusListener: InnerAdStatusListener? = null
    /**
     * Minimum gap in seconds between two splash displays. showSplashAd multiplies it by 1000 so it
     * can be compared with millisecond timestamps.
     */
    private var splashInterval = 300
    /**
     * When true, the banner is shown as soon as it first loads, and the public showBannerAd and
     * hideBannerAd calls return without changing visibility.
     */
    private var openBannerPermanent = false
    /**
     * Turns true the first time the app's launcher activity reaches changeActivity, and stays
     * true. From then on, a splash ad that finishes loading is no longer shown automatically.
     */
    private var launchActivityResume = false
    /**
     * checkAdUnitStatus recomputes these three flags each time the current activity changes. Each
     * flag is true only when the selected unit id is not blank, and it gates both creating the ad
     * and reporting it ready.
     */
    private var interstitialAdEnable = false
    private var rewardedAdEnable = false
    private var bannerAdEnable = false
    /**
     * Set in reloadAllAd from the current activity's screen size. It chooses a 728x90 dp banner on
     * tablets and a 320x50 dp banner otherwise.
     */
    private var isTablet = false


    private var interstitialAd: MaxInterstitialAd? = null
    private var rewardedVideoAd: MaxRewardedAd? = null
    private var bannerView: MaxAdView? = null
    /**
     * Banner readiness reads this flag and does not query the view. It turns true on onAdLoaded
     * and false on onAdLoadFailed or destroyBanner.
     */
    private var isBannerLoad = false

    /**
     * Every unit id defaults to empty, and an empty or blank id disables that ad type. After
     * initPolymerization, each h5 id either differs from its normal id or is equal to it.
     */
    private var splashAdUnitId: String = ""
    private var interstitialAdUnitId: String = ""
    private var h5InterstitialAdUnitId: String = ""
    private var rewardedVideoAdUnitId: String = ""
    private var h5RewardedVideoAdUnitId: String = ""
    private var bannerAdUnitId: String = ""
    private var h5BannerAdUnitId: String = ""
    /**
     * Only the exact value "top" puts the banner at the top. Any other value, including this
     * default, puts it at the bottom.
     */
    private var bannerGravity: String = "bottom"

    /**
     * Set only inside the SDK init callback. Until then, the show methods report an uninitialized
     * error and do nothing else.
     */
    private var isInitSuccess = false
    /**
     * True right after a banner view is created, so the first onAdLoaded decides whether the
     * banner is shown or hidden. Later loads of the same view skip that decision.
     */
    private var isFirstLoad = true

    /**
     * Key of the current activity in the form "SimpleName_hashCode", for example
     * "MainActivity_1234". It is empty before the first activity arrives and after the current one
     * is removed.
     */
    private var currentActivityKey: String = ""

    /**
     * The three maps share the same activity keys. A key's first entry is kept, and later
     * changeActivity calls for that same activity do not overwrite it.
     */
    private val activityMap = ArrayMap<String, Activity>()
    private val useNewAdUnitMap = ArrayMap<String, Boolean>()
    private val bannerContainerMap = ArrayMap<String, FrameLayout>()


    /**
     * -1 means no splash has been shown yet, and in that case showSplashAd skips the interval
     * check.
     */
    private var lastSplashAdShownTime = -1L
    private var splashAd: MaxAppOpenAd? = null
    /**
     * Prevents overlapping splash loads. It is set before loadAd and cleared on either load
     * result. A failed splash load is not retried.
     */
    private var loadingSplashAd = false


    /**
     * Counts the retries in the current interstitial load cycle. The failure flag marks a cycle
     * whose retries ran out, so the next readiness check starts a fresh cycle.
     */
    private var reloadInterstitialTime = 0
    private var isInterstitialLoadFailure = false

    private var reloadRewardedVideoTime = 0
    private var isRewardedVideoLoadFailure = false

    private var reloadBannerTime = 0
    private var isBannerLoadFailure = false

    /**
     * isBannerShow tracks whether the banner is treated as shown. setBannerShow records a show
     * request that could not be served yet, which the first onAdLoaded then honours. forceHide
     * makes the next hide run even when isBannerShow is false.
     */
    private var isBannerShow = false
    private var setBannerShow = false
    private var forceHide = false

    private var isReloadingInterstitial = false
    private var isReloadingRewardedVideo = false
    private var isReloadingBanner = false

    /**
     * One load cycle makes at most six attempts: the first load plus five retries.
     */
    private val MAX_RELOAD_TIME = 5

    /**
     * Backed by its own HandlerThread, so delayed retries call loadAd on that thread and not on
     * the main thread.
     */
    private val handler: Handler


    init {
        val handlerThread =
            HandlerThread("MaxAdHandler")
        handlerThread.start()
        handler = Handler(handlerThread.looper)

    }


    /**
     * Stores the settings and unit ids, sets up SDK logging and the mediation provider, then
     * starts the SDK asynchronously. The splash ad is created right away and does not wait for the
     * init callback.
     */
    override fun initPolymerization(
        application: Application,
        adStatusListener: InnerAdStatusListener?,
        advertiseInitListener: AdvertiseInitListener?,
        openSplashAd: Boolean,
        openBannerPermanent: Boolean,
        splashInterval: Int,
        platformConfig: PlatformMaxAd
    ) {
        this.adStatusListener = adStatusListener
        this.openBannerPermanent = openBannerPermanent
        this.splashInterval = splashInterval

        // A missing config section leaves that unit id empty, which disables the ad type.
        splashAdUnitId = platformConfig.splash?.ad_unit_id ?: ""
        interstitialAdUnitId = platformConfig.interstitial?.ad_unit_id ?: ""
        rewardedVideoAdUnitId = platformConfig.rewarded_video?.ad_unit_id ?: ""
        bannerAdUnitId = platformConfig.banner?.ad_unit_id ?: ""
        // A null h5 id falls back to the normal id here. Empty and blank h5 ids are handled by
        // checkH5AdUnit just below.
        h5InterstitialAdUnitId = platformConfig.interstitial?.h5_ad_unit_id ?: interstitialAdUnitId
        h5RewardedVideoAdUnitId =
            platformConfig.rewarded_video?.h5_ad_unit_id ?: rewardedVideoAdUnitId
        h5BannerAdUnitId = platformConfig.banner?.h5_ad_unit_id ?: bannerAdUnitId
        bannerGravity = platformConfig.banner?.banner_gravity ?: "bottom"

        checkH5AdUnit()

        LogUtils.i(
            "SupportAdvertise",
            "Max splashAdUnitId:$splashAdUnitId\n" +
                    "interstitialAdUnitId:$interstitialAdUnitId\n" +
                    "rewardedVideoAdUnitId:$rewardedVideoAdUnitId\n" +
                    "bannerAdUnitId:$bannerAdUnitId\n" +
                    "h5InterstitialAdUnitId:$h5InterstitialAdUnitId\n" +
                    "h5RewardedVideoAdUnitId:$h5RewardedVideoAdUnitId\n" +
                    "h5BannerAdUnitId:$h5BannerAdUnitId"
        )

        val settings = AppLovinSdk.getInstance(application.applicationContext).settings
        // SDK verbose logging follows the app's debug logging switch.
        settings.setVerboseLogging(LogUtils.isEnabledDebug())

        AppLovinSdk.getInstance(application.applicationContext).apply {
            mediationProvider = "max"
        }

        advertiseInitListener?.onStartInitSdk(AdvertiseMediation.MAX)
        // Initialization finishes later in this callback, so isInitSuccess is still false when
        // this method returns.
        AppLovinSdk.initializeSdk(application.applicationContext) { configuration ->
            LogUtils.i(
                "SupportAdvertise",
                "MaxAdapter sdk init success " +
                        "countryCode:${configuration.countryCode}, " +
                        "isTestModeEnabled:${configuration.isTestModeEnabled}"
            )
            advertiseInitListener?.onPolymerizationAdInitSuccess(AdvertiseMediation.MAX)
            isInitSuccess = true
        }
        if (openSplashAd) {
            initSplashOpenAd(application.applicationContext)
        }
    }


    /**
     * Replaces empty or whitespace-only h5 ids with the normal id. Afterwards an h5 id equals its
     * normal id exactly when no separate h5 unit is configured, and the getFinal*AdUnit methods
     * rely on that equality.
     */
    private fun checkH5AdUnit() {
        if (h5InterstitialAdUnitId.isEmpty() || h5InterstitialAdUnitId.isBlank()) {
            h5InterstitialAdUnitId = interstitialAdUnitId
        }
        if (h5RewardedVideoAdUnitId.isEmpty() || h5RewardedVideoAdUnitId.isBlank()) {
            h5RewardedVideoAdUnitId = rewardedVideoAdUnitId
        }
        if (h5BannerAdUnitId.isEmpty() || h5BannerAdUnitId.isBlank()) {
            h5BannerAdUnitId = bannerAdUnitId
        }
    }


    /**
     * When remove is true, drops the activity's map entries but leaves the ad objects alone.
     * Otherwise it registers the activity and rebuilds the ads only if this activity is not
     * already current.
     */
    override fun changeActivity(currentActivity: Activity, remove: Boolean, useNewAdUnit: Boolean) {
        val targetMapKey = currentActivity.javaClass.simpleName + "_" + currentActivity.hashCode()
        if (remove) {
            LogUtils.i(
                "SupportAdvertise",
                "MaxAdapter release activity " +
                        "targetMapKey:$targetMapKey, " +
                        "currentActivityKey:$currentActivityKey"
            )
            // Clearing the key only when it matches means the next activity registered always
            // counts as a change and triggers reloadAllAd.
            if (currentActivityKey == targetMapKey) {
                currentActivityKey = ""
            }
            activityMap.remove(targetMapKey)
            useNewAdUnitMap.remove(targetMapKey)
            bannerContainerMap.remove(targetMapKey)
        } else {
            LogUtils.i(
                "SupportAdvertise",
                "MaxAdapter change activity " +
                        "targetMapKey:$targetMapKey, " +
                        "currentActivityKey:$currentActivityKey, " +
                        "useNewAdUnit:$useNewAdUnit"
            )
            // Detects the launcher activity by comparing this activity's canonical class name with
            // the component of the package's launch intent. If there is no launch intent, the
            // comparison is false.
            if (!launchActivityResume && currentActivity.run {
                    javaClass.canonicalName == packageManager.getLaunchIntentForPackage(packageName)?.component?.className
                }) {
                launchActivityResume = true
            }
            if (!activityMap.contains(targetMapKey)) {
                activityMap[targetMapKey] = currentActivity
            }
            if (!useNewAdUnitMap.contains(targetMapKey)) {
                useNewAdUnitMap[targetMapKey] = useNewAdUnit
            }
            if (!bannerContainerMap.contains(targetMapKey)) {
                bannerContainerMap[targetMapKey] =
                    SupportAdvertiseSdk.getBannerContainerLayout(
                        currentActivity,
                        openBannerPermanent,
                        "top" == bannerGravity
                    )
            }
            // Calling again for the current activity does nothing. Coming back to an activity
            // after another one became current rebuilds all ads again.
            if (currentActivityKey != targetMapKey) {
                currentActivityKey = targetMapKey
                reloadAllAd(currentActivity)
            }
        }
    }


    /**
     * Order matters here. currentActivityKey is already set by the caller, and checkAdUnitStatus
     * must run before the create methods, because they read the enable flags and choose unit ids
     * through that key.
     */
    private fun reloadAllAd(curActivity: Activity) {
        // Masks screenLayout down to its size bits. LARGE and XLARGE count as tablet. Missing
        // resources give 0, which counts as a phone.
        isTablet = ((curActivity.resources?.configuration?.screenLayout ?: 0)
                and Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE
        LogUtils.i("SupportAdvertise", "MaxAdapter reloadAllAd currentActivityKey:$currentActivityKey")
        // Drops any pending retry runnables so none from the previous cycle fires against the
        // newly created ads.
        handler.removeCallbacksAndMessages(null)
        // With the old ads' load cycles ended, each new ad starts its own.
        isReloadingInterstitial = false
        isReloadingRewardedVideo = false
        isReloadingBanner = false
        checkAdUnitStatus()
        createInterstitialAd(curActivity)
        createRewardedVideoAd(curActivity)
        createBannerInNewActivity(curActivity)
    }


    /**
     * An activity key missing from the map reads as null and is treated the same as false, so the
     * normal unit ids are used.
     */
    private fun checkAdUnitStatus() {
        if (useNewAdUnitMap[currentActivityKey] == true) {
            interstitialAdEnable =
                h5InterstitialAdUnitId.isNotEmpty() && h5InterstitialAdUnitId.trim()
                    .isNotEmpty()
            rewardedAdEnable =
                h5RewardedVideoAdUnitId.isNotEmpty() && h5RewardedVideoAdUnitId.trim()
                    .isNotEmpty()
            bannerAdEnable =
                h5BannerAdUnitId.isNotEmpty() && h5BannerAdUnitId.trim()
                    .isNotEmpty()
        } else {
            interstitialAdEnable =
                interstitialAdUnitId.isNotEmpty() && interstitialAdUnitId.trim()
                    .isNotEmpty()
            rewardedAdEnable = rewardedVideoAdUnitId.isNotEmpty() &&
                    rewardedVideoAdUnitId.trim().isNotEmpty()
            bannerAdEnable = bannerAdUnitId.isNotEmpty() &&
                    bannerAdUnitId.trim().isNotEmpty()
        }
    }


    /**
     * If the splash unit id is empty or blank, splashAd stays null, so later splash loads and
     * shows do nothing.
     */
    private val initSplashOpenAd = fun(context: Context) {
        if (splashAdUnitId.isNotEmpty() && splashAdUnitId.isNotBlank()) {
            splashAd = MaxAppOpenAd(splashAdUnitId, context).apply {
                setListener(splashAdListener)
                setRevenueListener(splashAdRevenueListener)
            }
            loadSplashAd()
        }
    }

    private val splashAdRevenueListener = MaxAdRevenueListener { ad ->
        trackAdRevenue(AdvertiseType.AD_TYPE_SPLASH, ad)
    }

    /**
     * A loaded splash is shown at once only before the launcher activity has resumed. Hiding the
     * ad or failing to display it starts a new load, which keeps one splash ready for the next
     * show.
     */
    private var splashAdListener: MaxAdListener = object : MaxAdListener {
        override fun onAdLoaded(ad: MaxAd) {
            LogUtils.i(
                "SupportAdvertise",
                "Max Splash Ad onAdLoaded launchActivityResume:$launchActivityResume"
            )
            loadingSplashAd = false
            if (launchActivityResume) {
                return
            }
            showSplashAd()
        }

        override fun onAdDisplayed(ad: MaxAd) {
            LogUtils.i("SupportAdvertise", "Max Splash Ad onAdDisplayed")
            lastSplashAdShownTime = System.currentTimeMillis()
            adOpen(AdvertiseType.AD_TYPE_SPLASH, ad.placement)
        }

        override fun onAdHidden(ad: MaxAd) {
            LogUtils.i("SupportAdvertise", "Max Splash Ad onAdHidden")
            adClosed(AdvertiseType.AD_TYPE_SPLASH, ad.placement)
            loadSplashAd()
        }

        override fun onAdClicked(ad: MaxAd) {
            LogUtils.i("SupportAdvertise", "Max Splash Ad onAdClicked")
            adClick(AdvertiseType.AD_TYPE_SPLASH, ad.placement)
        }

        override fun onAdLoadFailed(adUnitId: String, error: MaxError) {
            LogUtils.e("SupportAdvertise", "Max Splash Ad onAdLoadFailed")
            loadingSplashAd = false
        }

        override fun onAdDisplayFailed(ad: MaxAd, error: MaxError) {
            LogUtils.e("SupportAdvertise", "Max Splash Ad onAdDisplayFailed")
            loadSplashAd()
        }
    }


    /**
     * The getter builds a new lambda on each access, and callers invoke it right away as
     * loadSplashAd(). Every call still goes through the loadingSplashAd guard.
     */
    private val loadSplashAd: () -> Unit
        get() = {
            LogUtils.i("SupportAdvertise", "MaxAdapter loadSplashAd")
            if (!loadingSplashAd) {
                loadingSplashAd = true
                splashAd?.loadAd()
            }
        }

    /**
     * Example with splashInterval 300: a splash shown at t and requested again at t+200 s gives
     * 200000 <= 300000, so the request is refused. At t+301 s it proceeds. If the ad is not ready,
     * a load starts, and onAdLoaded shows it only while launchActivityResume is false.
     */
    override fun showSplashAd() {
        LogUtils.i("SupportAdvertise", "MaxAdapter showSplashAd isReady:${splashAd?.isReady}")
        if (lastSplashAdShownTime != -1L &&
            System.currentTimeMillis() - lastSplashAdShownTime <= splashInterval * 1000L
        ) {
            LogUtils.e(
                "SupportAdvertise",
                "MaxAdapter the interval between displaying splash ads twice is too short."
            )
            return
        }
        if (splashAdReady()) {
            splashAd?.showAd()
        } else {
            loadSplashAd()
        }
    }

    /**
     * Once released, splashAd is null, so loadSplashAd and showSplashAd no longer load or show
     * anything until initSplashOpenAd runs again.
     */
    override fun releaseSplashAd() {
        LogUtils.i("SupportAdvertise", "MaxAdapter releaseSplashAd")
        splashAd?.destroy()
        splashAd = null
    }


    private fun splashAdReady(): Boolean {
        return splashAd?.isReady == true
    }


    override fun loadInterstitialAd() {
        // The reloading flag keeps a second load cycle from starting while one is running, whether
        // from onAdHidden, a display failure or a readiness check. It is cleared only on a
        // successful load, once the retries run out, or when an activity change drops the retries.
        if (interstitialAd != null && !isReloadingInterstitial) {
            isReloadingInterstitial = true
            // Each new cycle starts with a full retry budget.
            reloadInterstitialTime = 0
            loadInnerInterstitialAd()
        }
    }

    /**
     * Retries call this directly so they skip the reloading-flag check and keep the current retry
     * count.
     */
    private fun loadInnerInterstitialAd() {
        interstitialAd?.loadAd()
    }

    /**
     * When interstitials are disabled for the current activity, it returns before touching the
     * existing ad object. Otherwise the old ad is destroyed before a new one is built for this
     * activity and unit.
     */
    private fun createInterstitialAd(activity: Activity) {
        LogUtils.i("SupportAdvertise", "Max createInterstitialAd interstitialAdEnable:$interstitialAdEnable")
        if (!interstitialAdEnable) {
            return
        }
        interstitialAd?.destroy()
        interstitialAd = null
        interstitialAd = MaxInterstitialAd(getFinalInterstitialAdUnit(), activity).apply {
            setListener(interstitialAdListener)
            setRevenueListener(interstitialAdRevenueListener)
        }
        // reloadAllAd cleared isReloadingInterstitial just before this, so the new cycle starts
        // and is not skipped.
        loadInterstitialAd()
    }

    private val interstitialAdRevenueListener = MaxAdRevenueListener { ad ->
        trackAdRevenue(AdvertiseType.AD_TYPE_INTERSTITIAL, ad)
    }


    /**
     * A successful load ends the cycle and reports availability. A failed load reports
     * unavailability and schedules a retry. Hiding the ad or failing to show it starts the next
     * cycle.
     */
    private var interstitialAdListener = object : MaxAdListener {
        override fun onAdLoaded(ad: MaxAd) {
            LogUtils.i(
                "SupportAdvertise",
                "Max ${if (useNewAdUnitMap[currentActivityKey] == true) "h5 " else ""}interstitial onAdLoaded adUnitId:${ad.adUnitId}, mediationName:${ad.networkName}"
            )
            adAvailabilityChanged(AdvertiseType.AD_TYPE_INTERSTITIAL, true)
            isInterstitialLoadFailure = false
            isReloadingInterstitial = false
        }

        override fun onAdDisplayed(ad: MaxAd) {
            LogUtils.i(
                "SupportAdvertise",
                "Max ${if (useNewAdUnitMap[currentActivityKey] == true) "h5 " else ""}interstitial onAdDisplayed adUnitId:${ad.adUnitId}, mediationName:${ad.networkName}"
            )
            adOpen(AdvertiseType.AD_TYPE_INTERSTITIAL, ad.placement)
        }

        override fun onAdHidden(ad: MaxAd) {
            LogUtils.i(
                "SupportAdvertise",
                "Max ${if (useNewAdUnitMap[currentActivityKey] == true) "h5 " else ""}interstitial onAdHidden adUnitId:${ad.adUnitId}, mediationName:${ad.networkName}"
            )
            // The next load is requested before the close is reported to the listener.
            loadInterstitialAd()
            adClosed(AdvertiseType.AD_TYPE_INTERSTITIAL, ad.placement)
        }

        override fun onAdClicked(ad: MaxAd) {
            LogUtils.i(
                "SupportAdvertise",
                "Max ${if (useNewAdUnitMap[currentActivityKey] == true) "h5 " else ""}interstitial onAdClicked adUnitId:${ad.adUnitId}, mediationName:${ad.networkName}"
            )
            adClick(AdvertiseType.AD_TYPE_INTERSTITIAL, ad.placement)
        }

        // Trace: failures 1 to 5 raise reloadInterstitialTime from 0 to 5 and each schedule a
        // retry one second later. On the sixth failure the count is 5, so the cycle ends with the
        // failure flag set and the reloading flag cleared.
        override fun onAdLoadFailed(adUnitId: String, error: MaxError) {
            LogUtils.e(
                "SupportAdvertise",
                "Max ${if (useNewAdUnitMap[currentActivityKey] == true) "h5 " else ""}interstitial onAdLoadFailed adUnitId:$adUnitId, errorMessage:${error.message}"
            )
            adAvailabilityChanged(AdvertiseType.AD_TYPE_INTERSTITIAL, false)
            if (reloadInterstitialTime < MAX_RELOAD_TIME) {
                reloadInterstitialTime++
                handler.postDelayed(reloadInterstitialAdRunnable, 1000L)
            } else {
                isInterstitialLoadFailure = true
                isReloadingInterstitial = false
            }
        }

        override fun onAdDisplayFailed(ad: MaxAd, error: MaxError) {
            LogUtils.e(
                "SupportAdvertise",
                "Max ${if (useNewAdUnitMap[currentActivityKey] == true) "h5 " else ""}interstitial onAdDisplayFailed adUnitId:${ad.adUnitId}, errorMessage:${error.message}"
            )
            // If a load cycle is already running, this call does nothing.
            loadInterstitialAd()
            showAdError(
                AdvertiseType.AD_TYPE_INTERSTITIAL,
                ad.placement,
                AdvertiseError.ERROR_CODE_AD_SHOW_FAILED,
                "Max error:${error.message}"
            )
        }
    }

    private val reloadInterstitialAdRunnable = Runnable {
        loadInnerInterstitialAd()
    }

    /**
     * Readiness is checked twice, once for the log and once for the decision. After an exhausted
     * cycle, the first check starts a new cycle and the second finds the reloading flag already
     * set.
     */
    override fun showInterstitialAd(placement: String?) {
        if (!isInitSuccess) {
            LogUtils.e("SupportAdvertise", "should init Max first")
            showAdError(
                AdvertiseType.AD_TYPE_INTERSTITIAL,
                placement,
                10001,
                String.format("%s uninitialized", "Max")
            )
            return
        }
        LogUtils.i(
            "SupportAdvertise",
            "MaxAdapter showInterstitialAds isInterstitialReady:${isInterstitialAdReady()}"
        )
        if (isInterstitialAdReady()) {
            interstitialAd?.showAd(placement)
            SupportAdvertiseSdk.setInterstitialShowTime()
        } else {
            showAdError(
                AdvertiseType.AD_TYPE_INTERSTITIAL,
                placement,
                AdvertiseError.ERROR_CODE_AD_RESOURCE_UNREADY,
                String.format(AdvertiseError.ERROR_MESSAGE_AD_RESOURCE_UNREADY, "interstitial")
            )
        }
    }

    /**
     * A side effect of this query: if the ad is not ready and the last cycle used up its retries,
     * a new load cycle starts. The call still returns false.
     */
    override fun isInterstitialAdReady(): Boolean {
        var ready = interstitialAdEnable && interstitialAd?.isReady == true
        if (!ready && isInterstitialLoadFailure) {
            loadInterstitialAd()
        }
        return ready
    }

    /**
     * Follows the same single-cycle rule as loadInterstitialAd. The flag is cleared only on a
     * load, when retries run out, or in reloadAllAd.
     */
    override fun loadRewardedVideoAd() {
        if (rewardedVideoAd != null && !isReloadingRewardedVideo) {
            isReloadingRewardedVideo = true
            reloadRewardedVideoTime = 0
            loadInnerRewardedVideoAd()
        }
    }

    /**
     * Returns early when rewarded ads are disabled and leaves any existing ad untouched. Otherwise
     * it destroys the previous ad and obtains a new one through getInstance with the unit selected
     * for the current activity.
     */
    private fun createRewardedVideoAd(activity: Activity) {
        LogUtils.i("SupportAdvertise", "Max createRewardedVideoAd interstitialAdEnable:$interstitialAdEnable")
        if (!rewardedAdEnable) {
            return
        }
        rewardedVideoAd?.destroy()
        rewardedVideoAd = null
        rewardedVideoAd = MaxRewardedAd.getInstance(getFinalRewardedAdUnit(), activity).apply {
            setListener(rewardedVideoAdListener)
            setRevenueListener(rewardedVideoAdRevenueListener)
        }
        loadRewardedVideoAd()
    }

    private val rewardedVideoAdRevenueListener = MaxAdRevenueListener { ad ->
        trackAdRevenue(AdvertiseType.AD_TYPE_REWARDED_VIDEO, ad)
    }

    /**
     * Mirrors the interstitial listener's load, retry and reload behaviour, and also forwards each
     * earned reward to the status listener.
     */
    private var rewardedVideoAdListener = object : MaxRewardedAdListener {
        override fun onAdLoaded(ad: MaxAd) {
            LogUtils.i(
                "SupportAdvertise",
                "Max ${if (useNewAdUnitMap[currentActivityKey] == true) "h5 " else ""}rewarded video onAdLoaded adUnitId:${ad.adUnitId}, mediationName:${ad.networkName}"
            )
            adAvailabilityChanged(AdvertiseType.AD_TYPE_REWARDED_VIDEO, true)
            isRewardedVideoLoadFailure = false
            isReloadingRewardedVideo = false
        }

        override fun onAdDisplayed(ad: MaxAd) {
            LogUtils.i(
                "SupportAdvertise",
                "Max ${if (useNewAdUnitMap[currentActivityKey] == true) "h5 " else ""}rewarded video onAdDisplayed adUnitId:${ad.adUnitId}, mediationName:${ad.networkName}"
            )
            adOpen(AdvertiseType.AD_TYPE_REWARDED_VIDEO, ad.placement)
        }

        override fun onAdHidden(ad: MaxAd) {
            LogUtils.i(
                "SupportAdvertise",
                "Max ${if (useNewAdUnitMap[currentActivityKey] == true) "h5 " else ""}rewarded video onAdHidden adUnitId:${ad.adUnitId}, mediationName:${ad.networkName}"
            )
            loadRewardedVideoAd()
            adClosed(AdvertiseType.AD_TYPE_REWARDED_VIDEO, ad.placement)
        }

        override fun onAdClicked(ad: MaxAd) {
            LogUtils.i(
                "SupportAdvertise",
                "Max ${if (useNewAdUnitMap[currentActivityKey] == true) "h5 " else ""}rewarded video onAdClicked adUnitId:${ad.adUnitId}, mediationName:${ad.networkName}"
            )
            adClick(AdvertiseType.AD_TYPE_REWARDED_VIDEO, ad.placement)
        }

        // Allows up to five retries one second apart, then sets the failure flag so that
        // isRewardedVideoAdReady can start a new cycle.
        override fun onAdLoadFailed(adUnitId: String, error: MaxError) {
            LogUtils.e(
                "SupportAdvertise",
                "Max ${if (useNewAdUnitMap[currentActivityKey] == true) "h5 " else ""}rewarded video onAdLoadFailed adUnitId:$adUnitId, errorMessage:${error.message}"
            )
            adAvailabilityChanged(AdvertiseType.AD_TYPE_REWARDED_VIDEO, false)
            if (reloadRewardedVideoTime < MAX_RELOAD_TIME) {
                reloadRewardedVideoTime++
                handler.postDelayed(loadRewardedVideoAdRunnable, 1000L)
            } else {
                isRewardedVideoLoadFailure = true
                isReloadingRewardedVideo = false
            }
        }

        override fun onAdDisplayFailed(ad: MaxAd, error: MaxError) {
            LogUtils.e(
                "SupportAdvertise",
                "Max ${if (useNewAdUnitMap[currentActivityKey] == true) "h5 " else ""}rewarded video onAdDisplayFailed adUnitId:${ad.adUnitId}, errorMessage:${error.message}"
            )
            loadRewardedVideoAd()
            showAdError(
                AdvertiseType.AD_TYPE_REWARDED_VIDEO,
                ad.placement,
                AdvertiseError.ERROR_CODE_AD_SHOW_FAILED,
                "Max error:${error.message}"
            )
        }

        // These deprecated callbacks are still overridden, and they only log.
        @Deprecated("Deprecated in Java")
        override fun onRewardedVideoStarted(ad: MaxAd) {
            LogUtils.i(
                "SupportAdvertise",
                "Max ${if (useNewAdUnitMap[currentActivityKey] == true) "h5 " else ""}rewarded video onRewardedVideoStarted adUnitId:${ad.adUnitId}, mediationName:${ad.networkName}"
            )
        }

        @Deprecated("Deprecated in Java")
        override fun onRewardedVideoCompleted(ad: MaxAd) {
            LogUtils.i(
                "SupportAdvertise",
                "Max ${if (useNewAdUnitMap[currentActivityKey] == true) "h5 " else ""}rewarded video onRewardedVideoCompleted adUnitId:${ad.adUnitId}, mediationName:${ad.networkName}"
            )
        }

        override fun onUserRewarded(ad: MaxAd, reward: MaxReward) {
            LogUtils.i(
                "SupportAdvertise",
                "Max ${if (useNewAdUnitMap[currentActivityKey] == true) "h5 " else ""}rewarded video onUserRewarded adUnitId:${ad.adUnitId}, mediationName:${ad.networkName},label:${reward.label},amount:${reward.amount}"
            )
            // The reward label and amount come straight from the SDK's MaxReward.
            adRewarded(ad.placement, reward.label, reward.amount)
        }
    }

    private val loadRewardedVideoAdRunnable = Runnable {
        loadInnerRewardedVideoAd()
    }

    /**
     * Reports an uninitialized error before the SDK callback has run. When the ad is not ready, it
     * reports an unready error and does not show anything.
     */
    override fun showRewardedVideoAd(placement: String?) {
        if (!isInitSuccess) {
            LogUtils.e("SupportAdvertise", "should init Max first")
            showAdError(
                AdvertiseType.AD_TYPE_REWARDED_VIDEO,
                placement,
                10001,
                String.format("%s uninitialized", "Max")
            )
            return
        }

        LogUtils.i(
            "SupportAdvertise",
            "MaxAdapter showRewardedVideoAd isRewardedVideoAdReady:${isRewardedVideoAdReady()}"
        )
        if (isRewardedVideoAdReady()) {
            rewardedVideoAd?.let {
                it.showAd(placement)
            }
        } else {
            showAdError(
                AdvertiseType.AD_TYPE_REWARDED_VIDEO,
                placement,
                AdvertiseError.ERROR_CODE_AD_RESOURCE_UNREADY,
                String.format(AdvertiseError.ERROR_MESSAGE_AD_RESOURCE_UNREADY, "rewarded video")
            )
        }
    }


    /**
     * Can start a new load cycle as a side effect, the same way the interstitial readiness check
     * does.
     */
    override fun isRewardedVideoAdReady(): Boolean {
        var ready = rewardedAdEnable && rewardedVideoAd?.isReady == true
        if (!ready && isRewardedVideoLoadFailure) {
            loadRewardedVideoAd()
        }
        return ready
    }

    private fun loadInnerRewardedVideoAd() {
        rewardedVideoAd?.loadAd()
    }

    /**
     * Starts a banner load cycle only when a banner view exists and no cycle is already running.
     */
    override fun loadBannerAd() {
        if (bannerView != null && !isReloadingBanner) {
            isReloadingBanner = true
            reloadBannerTime = 0
            loadInnerBannerAd()
        }
    }

    private fun loadInnerBannerAd() {
        bannerView?.loadAd()
    }

    /**
     * The view work goes through runOnUiThread. When called on the UI thread, as from
     * changeActivity, it runs at once, so bannerView is set before createBannerInNewActivity calls
     * loadBannerAd.
     */
    private fun createBanner(activity: Activity) {
        if (!bannerAdEnable) {
            return
        }
        activity.runOnUiThread {
            isFirstLoad = true
            bannerView = MaxAdView(getFinalBannerAdUnit(), activity).apply {
                setListener(bannerListener)
                setRevenueListener(bannerRevenueListener)
                // The banner is always centred horizontally and placed at the top or bottom
                // according to bannerGravity.
                val gravity = Gravity.CENTER_HORIZONTAL or
                        (if ("top" == bannerGravity) Gravity.TOP else Gravity.BOTTOM)
                // dpToPx converts the dp sizes for this activity's display, for example 320x50 dp
                // on a phone.
                val width = AppLovinSdkUtils.dpToPx(activity, if (isTablet) 728 else 320)
                val height = AppLovinSdkUtils.dpToPx(activity, if (isTablet) 90 else 50)
                layoutParams = FrameLayout.LayoutParams(width, height).apply {
                    this.gravity = gravity
                }
                setGravity(gravity)
                setBackgroundColor(
                    ContextCompat.getColor(activity, android.R.color.transparent)
                )
                // The new view starts invisible at alpha 0 in the activity's content root, where
                // it loads. innerShowBannerAd later moves it into the container and makes it
                // visible.
                removeViewInParent(this)
                alpha = 0f
                val parentLayout = getRootView(activity)
                parentLayout.addView(this)
            }
        }
    }

    /**
     * Uses the h5 unit only when the current activity was registered with useNewAdUnit true and
     * the h5 id is different. For example, with no h5 id configured, both ids are equal and the
     * normal id is used.
     */
    private fun getFinalBannerAdUnit(): String {
        return if (useNewAdUnitMap[currentActivityKey] == true && h5BannerAdUnitId != bannerAdUnitId) {
            h5BannerAdUnitId
        } else {
            bannerAdUnitId
        }
    }

    private fun getFinalInterstitialAdUnit(): String {
        return if (useNewAdUnitMap[currentActivityKey] == true && h5InterstitialAdUnitId != interstitialAdUnitId) {
            h5InterstitialAdUnitId
        } else {
            interstitialAdUnitId
        }
    }

    private fun getFinalRewardedAdUnit(): String {
        return if (useNewAdUnitMap[currentActivityKey] == true && h5RewardedVideoAdUnitId != rewardedVideoAdUnitId) {
            h5RewardedVideoAdUnitId
        } else {
            rewardedVideoAdUnitId
        }
    }

    private val bannerRevenueListener = MaxAdRevenueListener { ad ->
        trackAdRevenue(AdvertiseType.AD_TYPE_BANNER, ad)
    }

    /**
     * Only a view's first successful load decides whether the banner is shown or hidden. Later
     * loads just refresh the availability flags.
     */
    private val bannerListener = object : MaxAdViewAdListener {
        override fun onAdLoaded(ad: MaxAd) {
            LogUtils.i(
                "SupportAdvertise",
                "Max ${if (useNewAdUnitMap[currentActivityKey] == true) "h5 " else ""}banner onAdLoaded adId:${ad.adUnitId} mediationName:${ad.networkName}"
            )
            isBannerLoad = true
            isBannerLoadFailure = false
            isReloadingBanner = false
            if (isFirstLoad) {
                isBannerShow = true
                isFirstLoad = false
                // The banner is shown if a show was requested before this load finished or if the
                // banner is permanent. showFirst lets the show go ahead even though isBannerShow
                // was just set to true.
                if (setBannerShow || openBannerPermanent) {
                    setBannerShow = false
                    innerShowBannerAd(showFirst = true)
                } else {
                    // isBannerShow was set to true above, so this hide call goes through and stops
                    // refresh on a banner that was never shown.
                    innerHideBannerAd()
                }
            }
            adAvailabilityChanged(AdvertiseType.AD_TYPE_BANNER, true)
        }

        override fun onAdDisplayed(ad: MaxAd) {
            LogUtils.i(
                "SupportAdvertise",
                "Max ${if (useNewAdUnitMap[currentActivityKey] == true) "h5 " else ""}banner onAdClicked adId:${ad.adUnitId} mediationName:${ad.networkName}"
            )
        }

        override fun onAdHidden(ad: MaxAd) {
            LogUtils.i(
                "SupportAdvertise",
                "Max ${if (useNewAdUnitMap[currentActivityKey] == true) "h5 " else ""}banner onAdClicked adId:${ad.adUnitId} mediationName:${ad.networkName}"
            )
        }

        override fun onAdClicked(ad: MaxAd) {
            LogUtils.i(
                "SupportAdvertise",
                "Max ${if (useNewAdUnitMap[currentActivityKey] == true) "h5 " else ""}banner onAdClicked adId:${ad.adUnitId} mediationName:${ad.networkName}"
            )
            adClick(AdvertiseType.AD_TYPE_BANNER, ad.placement)
        }

        // Retries follow the same rule as the other ad types: five retries one second apart, then
        // the failure flag is set.
        override fun onAdLoadFailed(adUnitId: String, error: MaxError) {
            LogUtils.e(
                "SupportAdvertise",
                "Max ${if (useNewAdUnitMap[currentActivityKey] == true) "h5 " else ""}banner onAdLoadFailed adUnitId:$adUnitId errorMessage:${error.message}"
            )
            isBannerLoad = false
            adAvailabilityChanged(AdvertiseType.AD_TYPE_BANNER, false)
            if (reloadBannerTime < MAX_RELOAD_TIME) {
                reloadBannerTime++
                handler.postDelayed(reloadBannerAdRunnable, 1000)
            } else {
                isBannerLoadFailure = true
                isReloadingBanner = false
            }
        }

        // Only logs. It does not retry or report to the listener.
        override fun onAdDisplayFailed(ad: MaxAd, error: MaxError) {
            LogUtils.e(
                "SupportAdvertise",
                "Max ${if (useNewAdUnitMap[currentActivityKey] == true) "h5 " else ""}banner onAdLoadFailed adId:${ad.adUnitId} errorMessage:${error.message}"
            )
        }

        // Expand and collapse events are only logged.
        override fun onAdExpanded(ad: MaxAd) {
            LogUtils.i(
                "SupportAdvertise",
                "Max ${if (useNewAdUnitMap[currentActivityKey] == true) "h5 " else ""}banner onAdClicked adId:${ad.adUnitId} mediationName:${ad.networkName}"
            )
        }

        override fun onAdCollapsed(ad: MaxAd) {
            LogUtils.i(
                "SupportAdvertise",
                "Max ${if (useNewAdUnitMap[currentActivityKey] == true) "h5 " else ""}banner onAdClicked adId:${ad.adUnitId} mediationName:${ad.networkName}"
            )
        }
    }

    private val reloadBannerAdRunnable = Runnable {
        loadInnerBannerAd()
    }

    /**
     * Not ready while no view exists or no load has succeeded since the view was created. Like the
     * other readiness checks, it can start a new cycle after retries have run out.
     */
    override fun isBannerAdReady(): Boolean {
        var ready = bannerAdEnable && bannerView != null && isBannerLoad
        if (!ready && isBannerLoadFailure) {
            loadBannerAd()
        }
        return ready
    }

    /**
     * The placement is applied even when the banner is permanent, and only visibility changes are
     * skipped in that case.
     */
    override fun showBannerAd(placement: String?) {
        if (!placement.isNullOrEmpty()) {
            bannerView?.setPlacement(placement)
        }
        if (openBannerPermanent) {
            return
        }
        innerShowBannerAd(placement)
    }

    override fun hideBannerAd() {
        if (openBannerPermanent) {
            return
        }
        innerHideBannerAd()
    }

    /**
     * Before init, and whenever the banner is not ready, the request is recorded in setBannerShow
     * and an error is reported. A later first load then shows the banner.
     */
    private fun innerShowBannerAd(placement: String? = null, showFirst: Boolean = false) {
        if (!isInitSuccess) {
            LogUtils.e("SupportAdvertise", "should init Max first")
            if (!setBannerShow) {
                setBannerShow = true
            }
            showAdError(
                AdvertiseType.AD_TYPE_BANNER,
                placement,
                10001,
                String.format("%s uninitialized", "Max")
            )
            return
        }
        LogUtils.i(
            "SupportAdvertise",
            "Max showBannerAd isBannerAdReady${isBannerAdReady()}, " +
                    "setBannerShow:$setBannerShow, " +
                    "isBannerShow:$isBannerShow"
        )
        if (isBannerAdReady()) {
            // A banner that is already shown is left alone unless this call comes from the first
            // load.
            if (isBannerShow && !showFirst) {
                return
            }
            isBannerShow = true
            bannerView?.let { ban ->
                bannerContainerMap[currentActivityKey]?.let { layout ->
                    layout.post {
                        ban.removeViewInParent(ban)
                        if (ban.alpha == 0f) {
                            ban.alpha = 1f
                        }
                    }
                    layout.post {
                        ban.startAutoRefresh()
                        layout.addView(ban)
                        adOpen(AdvertiseType.AD_TYPE_BANNER, placement)
                    }
                }
            }
        } else {
            if (!setBannerShow) {
                setBannerShow = true
            }
            showAdError(
                AdvertiseType.AD_TYPE_BANNER,
                placement,
                AdvertiseError.ERROR_CODE_AD_RESOURCE_UNREADY,
                String.format(AdvertiseError.ERROR_MESSAGE_AD_RESOURCE_UNREADY, "banner")
            )
        }
    }

    /**
     * Drops any pending show request even before init. The actual stop and detach are posted to
     * the view's queue, and the close is reported from there.
     */
    private fun innerHideBannerAd() {
        if (setBannerShow) {
            setBannerShow = false
        }
        if (!isInitSuccess) {
            return
        }
        bannerView?.let { adView ->
            LogUtils.i(
                "SupportAdvertise",
                "Max hideBanner isBannerShow:$isBannerShow, forceHide:$forceHide"
            )
            if (!isBannerShow && !forceHide) {
                return
            }
            isBannerShow = false
            forceHide = false
            adView.post {
                // The extra parameter is set on the view first, and only then is auto refresh
                // stopped.
                adView.setExtraParameter("allow_pause_auto_refresh_immediately", "true")
                adView.stopAutoRefresh()
                adView.removeViewInParent(adView)
                adClosed(AdvertiseType.AD_TYPE_BANNER, adView.placement)
            }
        }
    }

    /**
     * forceHide makes the old banner detach and report closed even when isBannerShow is false. The
     * hide also clears setBannerShow, so a pending show request does not carry over unless the
     * banner is permanent.
     */
    private fun createBannerInNewActivity(newActivity: Activity) {
        LogUtils.i(
            "SupportAdvertise",
            "Max createBannerInNewActivity " +
                    "isBannerShow:$isBannerShow, " +
                    "setBannerShow:$setBannerShow"
        )
        forceHide = true
        innerHideBannerAd()
        destroyBanner()
        createBanner(newActivity)
        reloadBannerTime = 0
        // reloadAllAd cleared isReloadingBanner beforehand, so this starts a new cycle for the new
        // view.
        loadBannerAd()
    }

    /**
     * Clearing isBannerLoad makes isBannerAdReady false until the new view loads.
     */
    private fun destroyBanner() {
        bannerView?.destroy()
        bannerView = null
        isBannerLoad = false
    }

    /**
     * The helpers below forward events to the status listener, tagged with the MAX mediation. All
     * of them are skipped silently while the listener is null.
     */
    private fun showAdError(
        adType: AdvertiseType,
        placement: String?,
        errorCode: Int,
        errorMessage: String
    ) {
        adStatusListener?.onAdShowError(
            adType,
            AdvertiseMediation.MAX,
            placement,
            errorCode,
            errorMessage
        )
    }


    private fun adAvailabilityChanged(adType: AdvertiseType, available: Boolean) {
        adStatusListener?.onAdAvailabilityChanged(adType, AdvertiseMediation.MAX, available)
    }

    private fun adOpen(adType: AdvertiseType, placement: String?) {
        adStatusListener?.onAdOpened(adType, AdvertiseMediation.MAX, placement)
    }

    private fun adClosed(adType: AdvertiseType, placement: String?) {
        adStatusListener?.onAdClosed(adType, AdvertiseMediation.MAX, placement)
    }

    private fun adClick(adType: AdvertiseType, placement: String?) {
        adStatusListener?.onAdClick(adType, AdvertiseMediation.MAX, placement)
    }

    /**
     * A null placement or reward name becomes an empty string. The other AdvertisePlacement
     * arguments are fixed values.
     */
    private fun adRewarded(placement: String?, rewardedName: String?, rewardedAmount: Int) {
        adStatusListener?.onAdRewarded(
            AdvertiseType.AD_TYPE_REWARDED_VIDEO, AdvertiseMediation.MAX, AdvertisePlacement(
                -1, placement ?: "", false, rewardedName ?: "", rewardedAmount
            )
        )
    }


    /**
     * Looks up the activity's android.R.id.content view. The generic findViewById is resolved to
     * FrameLayout by this return type.
     */
    private fun getRootView(context: Activity): FrameLayout {
        return context.findViewById(android.R.id.content)
    }

    private fun trackAdRevenue(adType: AdvertiseType, ad: MaxAd) {
        LogUtils.i(
            "SupportAdvertise",
            "Max receive ad revenue event adType:$adType , maxAd:$ad"
        )
        val parameters: MutableMap<String, String> = ArrayMap()
        parameters["advertisePlatform"] = AdvertiseMediation.MAX.toString()
        // BigDecimal.valueOf goes through Double.toString, and toPlainString removes any exponent,
        // so a revenue of 1.5E-4 is sent as "0.00015".
        parameters["amount"] = BigDecimal.valueOf(
            ad.revenue
        ).toPlainString()
        // The currency is always reported as USD.
        parameters["currencyCode"] = "USD"
        parameters["advertisePlacement"] = ad.placement ?: ""
        parameters["advertiseUnitId"] = ad.adUnitId
        parameters["advertiseType"] = adType.toString()
        parameters["advertiseNetWork"] = ad.networkName


        SupportAdvertiseSdk.trackEvent("AdvertiseRevenue", parameters)
    }

    /**
     * Registers this adapter under the MAX mediation name and the config class's simple name. The
     * cast to AdPolymerizationInterface<Any> is unchecked because of generic erasure.
     */
    @Suppress("UNCHECKED_CAST")
    override fun injectSdkAdapter(supportPolymerizationAdAdapter: SupportPolymerizationAdAdapter) {
        LogUtils.i("SupportAdvertise", "inject MaxAdapter")
        supportPolymerizationAdAdapter.injectPolymerizationAdInterface(
            AdvertiseMediation.MAX.toString(), PlatformMaxAd::class.java.simpleName,
            this as AdPolymerizationInterface<Any>
        )
    }


    /**
     * Ignores its receiver and works only on targetView. A view with no ViewGroup parent is left
     * as it is, and any exception from removal is logged, not thrown.
     */
    private fun View.removeViewInParent(targetView: View) {
        LogUtils.i(
            "SupportAdvertise",
            "MaxAdapter removeViewInParent targetView$targetView"
        )
        try {
            (targetView.parent as? ViewGroup)?.removeView(targetView)
        } catch (e: Exception) {
            e.printStackTrace()
            LogUtils.e(
                "SupportAdvertise",
                "MaxAdapter removeViewInParent failed errorMessage:${e.message}"
            )
        }
    }
}
