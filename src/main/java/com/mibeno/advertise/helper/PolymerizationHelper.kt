/*
 * Sits between the app and SupportPolymerizationAdAdapter, plus an optional cross-promotion
 * helper, and decides whether each ad type may be shown. It also remembers show requests that
 * arrive before the ad can be shown. initAdvertiseModule hands each enabled config to the adapter
 * and starts it with the two inner listeners, creating the cross-promotion helper only when no
 * enabled publication config was accepted. Show calls read a per-type decision from canShowAd,
 * which canAdBeShow fills from a random draw, a configured probability and readiness; they then
 * delegate or store a pending request in the set* fields. Init-success and availability callbacks
 * replay pending requests, and ad events go to both external listeners and to
 * SupportAdvertiseSdk.trackEvent.
 */
package com.mibeno.advertise.helper

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.util.Log
import android.view.MotionEvent
import androidx.collection.ArrayMap
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.ProcessLifecycleOwner
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import com.google.android.gms.common.GooglePlayServicesNotAvailableException
import com.google.android.gms.common.GooglePlayServicesRepairableException
import com.google.android.ump.ConsentDebugSettings
import com.google.android.ump.ConsentInformation
import com.google.android.ump.ConsentRequestParameters
import com.google.android.ump.FormError
import com.google.android.ump.UserMessagingPlatform
import com.mibeno.advertise.SupportAdvertiseSdk
import com.mibeno.advertise.adapter.SupportPolymerizationAdAdapter
import com.mibeno.advertise.config.PublicationAdConfig
import com.mibeno.advertise.config.advertise.AdvertisePlacement
import com.mibeno.advertise.config.advertise.AdvertiseType
import com.mibeno.advertise.config.platform.PlatformGoogleAd
import com.mibeno.advertise.config.platform.PlatformMaxAd
import com.mibeno.advertise.config.publication.transsion.TranssionAdvertiseConfig
import com.mibeno.advertise.constant.AdvertiseConstant
import com.mibeno.advertise.constant.AdvertiseError
import com.mibeno.advertise.constant.enumeration.AdvertiseMediation
import com.mibeno.advertise.listener.AdvertiseInitListener
import com.mibeno.advertise.listener.InnerAdStatusListener
import com.mibeno.advertise.listener.SupportAdStatusListener
import com.mibeno.advertise.web.WebViewActivity
import com.mibeno.common.config.ViewConfig
import com.mibeno.common.utils.LogUtils
import com.mibeno.common.utils.RandomUtils
import com.mibeno.common.utils.SpUtils
import com.mibeno.generalcomponentssdk.crosspromotion.CrossPromotionHelper
import com.mibeno.generalcomponentssdk.listener.CrossPromotionListener
import com.mibeno.generalcomponentssdk.listener.EnterWebListener
import java.io.IOException
import java.util.UUID

class PolymerizationHelper(
    var advertiseInitListener: AdvertiseInitListener? = null,
    var supportAdStatusListener: SupportAdStatusListener? = null,
    var webViewSupportAdStatusListener: SupportAdStatusListener? = null,
    var publicationAdConfig: PublicationAdConfig? = null,
) {
    /**
     * Starts false in every new instance, so the first-run check in init runs on each
     * construction.
     */
    private var isInitBefore = false
    /**
     * Set inside either consent callback; once true, initConsentForm returns at once for the rest
     * of this instance's life.
     */
    private var alreadyRequestConsentForm = false
    /**
     * True when the persisted first-run marker already existed at construction. canAdBeShow uses a
     * false value to withhold interstitials from new users when the config says so.
     */
    private var isOldUser = false
    /**
     * Set true in init; getGaId clears it when the advertising-id call throws NoSuchMethodError,
     * and initConsentForm then returns without requesting consent.
     */
    private var hadGetAdvertiseInfoMethod = false
    /**
     * Updated from the consent info result; showConsentForm opens the privacy options form only
     * while this is true.
     */
    var needShowPrivacyOptions = false

    /**
     * Every load, show, hide and readiness call goes through this adapter; while it is null,
     * readiness checks return false and shows report an error.
     */
    private var supportPolymerizationAdAdapter: SupportPolymerizationAdAdapter? = null

    /**
     * Created only in initAdvertiseModule. While it is null, cross-promotion shows are queued
     * through setCrossPromotionAdShow and hides only log an error.
     */
    private var crossPromotionHelper: CrossPromotionHelper? = null

    /**
     * Makes the cross-promotion init callback forward and replay at most once per instance.
     */
    @Volatile
    private var isCrossPromotionAdInitSuccess = false

    /**
     * Pending cross-promotion request, with its ViewConfig in the next field; replayed on
     * cross-promotion init success or on an availability change of that type.
     */
    @Volatile
    private var setCrossPromotionAdShow = false
    private var setCrossPromotionAdShowConfig: ViewConfig? = null

    /**
     * Guards onPolymerizationAdInitSuccess so the external callback and the banner and float
     * replays happen once.
     */
    @Volatile
    private var isPolymerizationAdInitSuccess = false

    /**
     * Pending banner request. While it is true, later failed banner requests keep the placement
     * stored by the first one.
     */
    @Volatile
    private var setBannerShow = false
    @Volatile
    private var setBannerShowPlacement:String? = null

    /**
     * Pending float request; its placement and ViewConfig are kept in the next two fields and set
     * only by the first failed request.
     */
    @Volatile
    private var setFloatAdShow = false
    @Volatile
    private var setFloatShowConfig:ViewConfig? = null
    @Volatile
    private var setFloatShowPlacement:String? = null

    /**
     * Per-type show decision keyed by AdvertiseType.toInt(). canAdBeShow writes it and the
     * matching show method removes it, so one decision serves at most one show call; a show with
     * no entry computes a fresh one.
     */
    private val canShowAd = ArrayMap<Int, Boolean>()

    /**
     * Changed only by setInterstitialShowTime. Its starting value of 0 means the interval check
     * passes until that method is first called.
     */
    @Volatile
    private var lastInterstitialShowTime = 0L
    @Volatile
    private var currentTimeShowInterstitial = 0L

    /**
     * Minimum seconds between interstitials; initAdvertiseModule replaces it with
     * basic.interstitial_intervals when the config provides one.
     */
    private var interstitialIntervals = 30 // DEFAULT_INTERSTITIAL_INTERVALS

    /**
     * Reads the persisted first-run marker and writes it when it is missing, so the next
     * construction on the device counts as an old user.
     */
    init {
        hadGetAdvertiseInfoMethod = true
        if (!isInitBefore) {
            isInitBefore = true
            isOldUser = SpUtils.getBoolean(AdvertiseConstant.SP_KEY_IS_OLD_USER)
            if (!isOldUser) {
                SpUtils.put(AdvertiseConstant.SP_KEY_IS_OLD_USER, true)
            }
        }
        if (supportPolymerizationAdAdapter == null) {
            supportPolymerizationAdAdapter = SupportPolymerizationAdAdapter()
        }
        // The float placement starts as an empty string, not null; hideFloatAd and a successful
        // showFloatAd later set it to null.
        setFloatShowPlacement = ""
    }

    /**
     * Handed to the adapter in initAdvertiseModule and also called directly after the
     * cross-promotion helper is created. It forwards to advertiseInitListener and replays requests
     * that came in before init finished.
     */
    private val innerInitListener: AdvertiseInitListener by lazy {
        object : AdvertiseInitListener {
            override fun onCrossPromotionInitSuccess(
                advertiseMediation: AdvertiseMediation
            ) {
                LogUtils.i("SupportAdvertise",
                    "onCrossPromotionInitSuccess mediation:$advertiseMediation ,setCrossPromotionAdShow:$setCrossPromotionAdShow"
                )
                if (!isCrossPromotionAdInitSuccess) {
                    isCrossPromotionAdInitSuccess = true
                    advertiseInitListener?.onCrossPromotionInitSuccess(advertiseMediation)
                    // The flag is cleared before the show call so that showCrossPromotionAd can
                    // set it again if the helper is still null.
                    if (setCrossPromotionAdShow) {
                        setCrossPromotionAdShow = false
                        showCrossPromotionAd(setCrossPromotionAdShowConfig)
                    }
                }
            }

            override fun onPolymerizationAdInitSuccess(
                advertiseMediation: AdvertiseMediation
            ) {
                LogUtils.i(
                    "SupportAdvertise",
                    "onSourceAdInitSuccess mediation:$advertiseMediation ,setBannerShow:$setBannerShow, setFloatAdShow:$setFloatAdShow"
                )
                if (!isPolymerizationAdInitSuccess) {
                    isPolymerizationAdInitSuccess = true
                    advertiseInitListener?.onPolymerizationAdInitSuccess(advertiseMediation)

                    // The flag is cleared first because showBannerAd sets it again when the banner
                    // still cannot be shown. The request then waits for a later availability
                    // change.
                    if (setBannerShow) {
                        setBannerShow = false
                        showBannerAd(setBannerShowPlacement)
                    }
                    // Same replay pattern for a float request, reusing the stored placement and
                    // ViewConfig.
                    if (setFloatAdShow){
                        setFloatAdShow = false
                        showFloatAd(setFloatShowPlacement,setFloatShowConfig)
                    }
                }
            }

            override fun onStartInitSdk(advertiseMediation: AdvertiseMediation) {
                advertiseInitListener?.onStartInitSdk(advertiseMediation)
            }
        }
    }

    /**
     * Receives every ad event from the adapter, from crossPromotionListener and from showAdError.
     * It fans each event out to both external listeners, dropping the mediation, and records
     * click, close and open events as tracked events.
     */
    private val innerAdStatusListener: InnerAdStatusListener by lazy {
        object : InnerAdStatusListener {

            override fun onAdAvailabilityChanged(
                advertiseType: AdvertiseType,
                mediation: AdvertiseMediation,
                available: Boolean
            ) {

                supportAdStatusListener?.onAdAvailabilityChanged(advertiseType, available)
                webViewSupportAdStatusListener?.onAdAvailabilityChanged(advertiseType, available)

                // A pending request of the changed type is replayed whether available is true or
                // false. The replayed show call redoes its own checks and queues the request again
                // if it still cannot show.
                when (advertiseType) {
                    AdvertiseType.AD_TYPE_BANNER -> {
                        if (setBannerShow) {
                            setBannerShow = false
                            showBannerAd(setBannerShowPlacement)
                        }
                    }
                    AdvertiseType.AD_TYPE_CROSS_PROMOTION -> {
                        if (setCrossPromotionAdShow) {
                            setCrossPromotionAdShow = false
                            showCrossPromotionAd(setCrossPromotionAdShowConfig)
                            setCrossPromotionAdShowConfig = null
                        }
                    }
                    AdvertiseType.AD_TYPE_FLOAT_AD -> {
                        if (setFloatAdShow){
                            setFloatAdShow = false
                            showFloatAd(setFloatShowPlacement,setFloatShowConfig)
                        }
                    }
                    else -> {

                    }
                }
            }

            override fun onAdClick(
                advertiseType: AdvertiseType,
                mediation: AdvertiseMediation,
                placement: String?
            ) {
                supportAdStatusListener?.onAdClick(advertiseType)
                webViewSupportAdStatusListener?.onAdClick(advertiseType)

                // A null or blank placement is left out, so events from crossPromotionListener,
                // which always passes an empty placement, carry only ad_type and ad_mediation.
                val eventParams = ArrayMap<String, String>()
                eventParams["ad_type"] = advertiseType.toString()
                eventParams["ad_mediation"] = mediation.toString()
                if (!placement.isNullOrBlank()) {
                    eventParams["ad_placement"] = placement
                }
                SupportAdvertiseSdk.trackEvent("m_ad_click", eventParams)
            }

            override fun onAdClosed(
                advertiseType: AdvertiseType,
                mediation: AdvertiseMediation,
                placement: String?
            ) {
                supportAdStatusListener?.onAdClosed(advertiseType)
                webViewSupportAdStatusListener?.onAdClosed(advertiseType)

                val eventParams = ArrayMap<String, String>()
                eventParams["ad_type"] = advertiseType.toString()
                eventParams["ad_mediation"] = mediation.toString()
                if (!placement.isNullOrBlank()) {
                    eventParams["ad_placement"] = placement
                }
                SupportAdvertiseSdk.trackEvent("m_ad_closed", eventParams)
            }

            override fun onAdOpened(
                advertiseType: AdvertiseType,
                mediation: AdvertiseMediation,
                placement: String?
            ) {
                supportAdStatusListener?.onAdOpened(advertiseType)
                webViewSupportAdStatusListener?.onAdOpened(advertiseType)

                val eventParams = ArrayMap<String, String>()
                eventParams["ad_type"] = advertiseType.toString()
                eventParams["ad_mediation"] = mediation.toString()
                if (!placement.isNullOrBlank()) {
                    eventParams["ad_placement"] = placement
                }
                // Opened events are tracked under the name m_ad_show, not m_ad_opened.
                SupportAdvertiseSdk.trackEvent(
                    "m_ad_show",
                    eventParams
                )
            }

            override fun onAdRewarded(
                advertiseType: AdvertiseType,
                mediation: AdvertiseMediation,
                advertisePlacement: AdvertisePlacement?
            ) {
                // Rewards are only forwarded to the two listeners; no event is tracked.
                supportAdStatusListener?.onAdRewarded(advertiseType, advertisePlacement)
                webViewSupportAdStatusListener?.onAdRewarded(advertiseType, advertisePlacement)
            }

            override fun onAdShowError(
                advertiseType: AdvertiseType,
                mediation: AdvertiseMediation,
                placement: String?,
                errorCode: Int,
                errorMessage: String?
            ) {
                // Show errors are forwarded only, and this is also where showAdError ends up.
                supportAdStatusListener?.onAdShowError(advertiseType, errorCode, errorMessage)
                webViewSupportAdStatusListener?.onAdShowError(
                    advertiseType,
                    errorCode,
                    errorMessage
                )
            }

        }
    }

    /**
     * Turns the cross-promotion helper's callbacks into innerAdStatusListener calls with
     * AD_TYPE_CROSS_PROMOTION, SUPPORT_ADVERTISE mediation and an empty placement. Cross promotion
     * therefore shares the banner and float replay and tracking path.
     */
    private val crossPromotionListener by lazy {
        object : CrossPromotionListener {

            override fun onAvailableChange(available: Boolean) {
                innerAdStatusListener.onAdAvailabilityChanged(
                    AdvertiseType.AD_TYPE_CROSS_PROMOTION,
                    AdvertiseMediation.SUPPORT_ADVERTISE, available
                )
            }

            override fun onClicked() {
                innerAdStatusListener.onAdClick(AdvertiseType.AD_TYPE_CROSS_PROMOTION,
                    AdvertiseMediation.SUPPORT_ADVERTISE, "")
            }

            override fun onError(errorMessage: String) {
                // Every cross-promotion error is reported with ERROR_CODE_AD_SHOW_FAILED and the
                // helper's message.
                innerAdStatusListener.onAdShowError(AdvertiseType.AD_TYPE_CROSS_PROMOTION,
                    AdvertiseMediation.SUPPORT_ADVERTISE, "", AdvertiseError.ERROR_CODE_AD_SHOW_FAILED, errorMessage)
            }

            override fun onHidden() {
                innerAdStatusListener.onAdClosed(AdvertiseType.AD_TYPE_CROSS_PROMOTION,
                    AdvertiseMediation.SUPPORT_ADVERTISE, "")
            }

            override fun onShown() {
                innerAdStatusListener.onAdOpened(AdvertiseType.AD_TYPE_CROSS_PROMOTION,
                    AdvertiseMediation.SUPPORT_ADVERTISE, "")
            }
        }
    }


    /**
     * Opens WebViewActivity with the link in the "link" extra, started from the helper's current
     * activity. When the helper or its current activity is null, nothing happens.
     */
    private val enterWebListener by lazy {
        object : EnterWebListener {
            override fun openWeb(linkUrl: String) {
                crossPromotionHelper?.currentActivity?.let {
                    val intent = Intent(it, WebViewActivity::class.java)
                    intent.putExtra("link", linkUrl)
                    it.startActivity(intent)
                }
            }
        }
    }


    /**
     * get gaid
     * */
    fun getGaId(context: Context) {
        // Runs on a new background thread because the advertising-id call blocks. It may finish
        // after this method returns, so nothing here waits for the stored gaid or user_id.
        Thread {
            var gaid: String? = null
            try {
                val adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context)
                gaid = adInfo.id
                // isGaIdAvailable rejects an id made only of zeros and hyphens. A rejected id is
                // not stored and falls through to the user_id fallback.
                if (!isGaIdAvailable(gaid)) {
                    gaid = null
                } else {
                    // Writes only when the stored value differs, which avoids a write on every
                    // launch with an unchanged id.
                    if (SpUtils.getString("gaid", "") != gaid) {
                        SpUtils.put("gaid", gaid!!)
                    }
                }
            } catch (e: IOException) {
                Log.e("SupportAdvertise", "get gaid failed error:${e.message}")
                gaid = null
                // Unrecoverable error connecting to Google Play services
                e.printStackTrace()
            } catch (e: GooglePlayServicesNotAvailableException) {
                Log.e("SupportAdvertise", "get gaid failed error:${e.message}")
                // GooglePlayServices not available
                gaid = null
                e.printStackTrace()
            } catch (e: GooglePlayServicesRepairableException) {
                Log.e("SupportAdvertise", "get gaid failed error:${e.message}")
                // Google Play Services outdated, not installed, etc
                gaid = null
                e.printStackTrace()
            } catch (e: NoSuchMethodError) {
                Log.e("SupportAdvertise", "get gaid failed error:${e.message}")
                // This is the only failure that clears hadGetAdvertiseInfoMethod, so a later
                // initConsentForm call returns without a consent request.
                hadGetAdvertiseInfoMethod = false
                e.printStackTrace()
            }

            // Fallback order: a valid gaid, then a stored non-empty user_id, then a fresh random
            // UUID. With no valid gaid and an empty stored user_id, a new UUID is generated and
            // saved.
            val userId: String? = SpUtils.getString("user_id", "")
            val tmpUserId = if (!TextUtils.isEmpty(gaid)) {
                gaid
            } else if (!TextUtils.isEmpty(userId)) {
                userId
            } else {
                UUID.randomUUID().toString()
            }

            // Writes only when the chosen id differs from the stored one. With no gaid and an
            // existing user_id, tmpUserId equals userId and nothing is written.
            if (!TextUtils.isEmpty(tmpUserId) && userId != tmpUserId) {
                SpUtils.put("user_id", tmpUserId!!)
            }

        }.start()
    }

    /**
     * Called only from changeActivity for the launch activity. It requests consent info at most
     * once per instance and shows the consent form when one is available.
     */
    private fun initConsentForm(activity: Activity) {

        // alreadyRequestConsentForm is set only inside the async callbacks. A second call made
        // before either callback runs is therefore not blocked by it.
        if (!hadGetAdvertiseInfoMethod || alreadyRequestConsentForm) {
            return
        }

        // Users are always marked as not under the age of consent.
        val paramsBuilder: ConsentRequestParameters.Builder =
            ConsentRequestParameters.Builder().setTagForUnderAgeOfConsent(false)

        //debug and test
        val testDeviceHashId: String? =
            SpUtils.getString("ConsentTestDeviceHashedId", "")
        // A non-empty stored test-device hashed id switches the request to debug settings with the
        // EEA debug geography, so the consent flow can be exercised on that device.
        if (!testDeviceHashId.isNullOrBlank()) {
            val debugSettings = ConsentDebugSettings.Builder(activity)
                .setDebugGeography(ConsentDebugSettings.DebugGeography.DEBUG_GEOGRAPHY_EEA)
                .addTestDeviceHashedId(testDeviceHashId).build()
            paramsBuilder.setConsentDebugSettings(debugSettings)
        }

        // Create a ConsentInformation instance
        val consentInformation = UserMessagingPlatform.getConsentInformation(activity)

        // Request consent info update
        consentInformation.requestConsentInfoUpdate(
            activity,
            paramsBuilder.build(),
            {
                LogUtils.i("SupportAdvertise", "onConsentInfoUpdateSuccess")
                alreadyRequestConsentForm = true
                SpUtils.put(AdvertiseConstant.SP_KEY_ALREADY_REQUEST_UMP, true)
                // Stores whether the privacy options entry point is required; showConsentForm
                // reads this later.
                needShowPrivacyOptions =
                    consentInformation.privacyOptionsRequirementStatus == ConsentInformation.PrivacyOptionsRequirementStatus.REQUIRED
                // The form is loaded only when one is available. loadAndShowConsentFormIfRequired
                // then leaves it to the UMP library to decide whether it actually appears.
                if (consentInformation.isConsentFormAvailable) {
                    // load and show the consent form.
                    loadAndShowConsentFormIfRequired(activity)
                }
            },
            { formError: FormError ->
                LogUtils.e(
                    "SupportAdvertise",
                    "onConsentInfoUpdateFailure errorCode:${formError.errorCode}, errorMessage:${formError.message}"
                )
                // A failed update also marks the request as done and persists that, so this
                // instance does not retry.
                alreadyRequestConsentForm = true
                SpUtils.put(AdvertiseConstant.SP_KEY_ALREADY_REQUEST_UMP, true)
            })
    }


    /**
     * The readiness helpers below only ask the adapter or the cross-promotion helper. A null owner
     * counts as not ready.
     */
    private fun isBannerAdReady(): Boolean {
        return supportPolymerizationAdAdapter?.isBannerAdReady() ?: false
    }

    private fun isCrossPromotionReady():Boolean{
        return crossPromotionHelper?.isCrossPromotionAdReady() ?: false
    }

    private fun isFloatAdReady(): Boolean {
        return supportPolymerizationAdAdapter?.isFloatAdReady() ?: false
    }

    /**
     * Strips every '0' and '-' and accepts the id only if something is left. For example, "0-0"
     * becomes empty and is rejected, while "0a-0" leaves "a" and is accepted.
     */
    private fun isGaIdAvailable(gaid: String?): Boolean {
        if (TextUtils.isEmpty(gaid)) {
            return false
        } else {
            var replaceStr = gaid!!.replace(Regex("0"), "")
            replaceStr = replaceStr.replace(Regex("-"), "")
            Log.d("SupportAdvertise", "check gaid replace string:$replaceStr")
            if (replaceStr.isNotEmpty()) {
                return true
            }
        }

        return false
    }

    private fun isInterstitialAdReady(): Boolean {
        return supportPolymerizationAdAdapter?.isInterstitialAdReady() ?: false
    }

    private fun isRewardedVideoAdReady(): Boolean {
        return supportPolymerizationAdAdapter?.isRewardedVideoAdReady() ?: false
    }

    private fun loadAndShowConsentFormIfRequired(activity: Activity) {
        Log.i(
            "SupportAdvertise", "loadAndShowConsentFormIfRequired activity:$activity"
        )
        // The completion callback is empty, so form errors and dismissal are ignored here.
        UserMessagingPlatform.loadAndShowConsentFormIfRequired(
            activity
        ) { }
    }

    /**
     * Reports a failure with SUPPORT_ADVERTISE mediation through innerAdStatusListener, so both
     * external listeners get onAdShowError; no event is tracked.
     */
    private fun showAdError(
        adType: AdvertiseType,
        placement: String?,
        errorCode: Int,
        errorMessage: String
    ) {
        innerAdStatusListener.onAdShowError(
            adType,
            AdvertiseMediation.SUPPORT_ADVERTISE,
            placement,
            errorCode,
            errorMessage
        )
    }

    /**
     * Decides and caches whether one ad of this type may be shown next. Apps can call it ahead of
     * time; the matching show method uses the cached result once and then removes it.
     */
    fun canAdBeShow(adType: AdvertiseType):Boolean{
        // One draw is made per call and shared by whichever branch runs. Each probability branch
        // shows only when the configured value is at least this draw.
        val thisTimeProbability = RandomUtils.randomValueIn0to100
        LogUtils.i("SupportAdvertise", "canShowAd thisTimeProbability:$thisTimeProbability")
        val basicConfig = SupportAdvertiseSdk.getAdvertiseConfig()?.basic
        // Without a basic config every type is refused.
        val canShowAd = if (basicConfig == null) {
            false
        } else {
            when (adType) {
                AdvertiseType.AD_TYPE_INTERSTITIAL -> {
                    val configProbability = basicConfig.probability_show_interstitial
                    LogUtils.i("SupportAdvertise", "INTERSTITIAL configProbability:$configProbability")
                    // New users are refused outright when interstitial_show_to_new_user is false,
                    // whatever the probability.
                    if (!basicConfig.interstitial_show_to_new_user && !isOldUser) {
                        false
                    } else {
                        // For example, a configured probability of 30 passes a draw of 25 but
                        // fails a draw of 40. Even a passing draw still needs a ready
                        // interstitial.
                        configProbability >= thisTimeProbability && isInterstitialAdReady()
                    }
                }
                AdvertiseType.AD_TYPE_REWARDED_VIDEO -> {
                    val configProbability = basicConfig.probability_show_rewarded_video
                    LogUtils.i(
                        "SupportAdvertise",
                        "REWARDED_VIDEO configProbability:$configProbability"
                    )
                    configProbability >= thisTimeProbability && isRewardedVideoAdReady()
                }
                AdvertiseType.AD_TYPE_BANNER -> {
                    val configProbability = basicConfig.probability_show_banner
                    LogUtils.i("SupportAdvertise", "BANNER configProbability:$configProbability")
                    configProbability >= thisTimeProbability && isBannerAdReady()
                }
                AdvertiseType.AD_TYPE_FLOAT_AD -> {
                    val configProbability = basicConfig.probability_show_float_ad
                    LogUtils.i("SupportAdvertise", "FLOAT_AD configProbability:$configProbability")
                    configProbability >= thisTimeProbability && isFloatAdReady()
                }
                AdvertiseType.AD_TYPE_CROSS_PROMOTION -> {
                    // Cross promotion ignores probability and depends only on readiness.
                    isCrossPromotionReady()
                }
                else -> {
                    false
                }
            }
        }
        // The result is cached even when false, so the next show call of this type uses it instead
        // of drawing again.
        this.canShowAd[adType.toInt()] = canShowAd
        return canShowAd
    }



    /**
     * 切换activity
     */
    fun changeActivity(currentActivity: Activity, remove: Boolean, useNewAdUnit: Boolean) {
        // The activity's class name is compared with the launcher intent's component. Consent is
        // requested only when the launch activity comes in, and only once per instance.
        val canonicalName: String? = currentActivity.javaClass.canonicalName
        val packageManager = currentActivity.packageManager
        val intent = packageManager.getLaunchIntentForPackage(currentActivity.packageName)
        val className = intent?.component?.className //获取第一启动页
        if (canonicalName == className) {
            //只处理第一启动页
            initConsentForm(currentActivity)
        }
        // The adapter and the cross-promotion helper are always told about the change, whether or
        // not consent was requested.
        supportPolymerizationAdAdapter?.changeActivity(currentActivity, remove, useNewAdUnit)

        crossPromotionHelper?.changeActivity(currentActivity, remove)
    }



    /**
     * Touch events go only to the cross-promotion helper and are dropped while it is null.
     */
    fun dispatchTouchEvent(ev: MotionEvent?) {
        crossPromotionHelper?.dispatchTouchEvent(ev)
    }



    /**
     * 隐藏横幅广告
     */
    fun hideBannerAd() {
        // Clearing the pending request stops a later availability or init callback from showing a
        // banner after it was hidden.
        if (setBannerShow){
            setBannerShow = false
            setBannerShowPlacement = null
        }
        supportPolymerizationAdAdapter?.hideBannerAd()
    }


    /**
     * 隐藏交叉推广广告
     */
    fun hideCrossPromotionAd() {
        // Clears a pending cross-promotion request before hiding, for the same reason as
        // hideBannerAd.
        if (setCrossPromotionAdShow) {
            setCrossPromotionAdShow = false
            setCrossPromotionAdShowConfig = null
        }
        if (crossPromotionHelper != null) {
            crossPromotionHelper!!.hidCrossPromotionAd()
        } else {
            LogUtils.e("SupportAdvertise", "should init CrossPromotionAd first")
        }
    }

    /**
     * 隐藏浮窗广告
     */
    fun hideFloatAd() {
        // Clears the pending float request and its stored placement and config so no callback
        // shows it again.
        if (setFloatAdShow) {
            setFloatAdShow = false
            setFloatShowPlacement = null
            setFloatShowConfig = null
        }
        supportPolymerizationAdAdapter?.hideFloatAd()
    }

    /**
     * 初始化广告
     */
    fun initAdvertiseModule(application: Application) {

        //监听app在前台或者后台
        ProcessLifecycleOwner.get().lifecycle.addObserver(LifecycleEventObserver { source, event ->
            when (event) {
                // ON_START here belongs to the whole process, so it fires when the app as a whole
                // comes to the foreground. Each such event asks the adapter to show a splash ad.
                Lifecycle.Event.ON_START -> {
                    supportPolymerizationAdAdapter?.showSplashAd()
                }
                Lifecycle.Event.ON_DESTROY -> {
                    supportPolymerizationAdAdapter?.releaseSplashAd()
                }
                else -> {
                }
            }
        })

        // Keeps the current value of 30 when the config or its field is missing.
        interstitialIntervals = SupportAdvertiseSdk.getAdvertiseConfig()?.basic?.interstitial_intervals?: interstitialIntervals

        // Stays true unless an enabled publication config was accepted by the adapter. Cross
        // promotion is set up only while this is true.
        var isTranssionNotFilled = true
        if (publicationAdConfig != null ) {
            var transsionConfig: TranssionAdvertiseConfig? = publicationAdConfig!!.publication_transsion
            if (transsionConfig != null ) {
                if (!transsionConfig.enable) {
                    transsionConfig = null
                }
                if (transsionConfig != null) {
                    // Becomes the negation of setPolymerizationConfig's result. If the adapter is
                    // null the result is true, so a missing adapter leaves cross promotion
                    // allowed.
                    isTranssionNotFilled = supportPolymerizationAdAdapter?.setPolymerizationConfig(transsionConfig)?.not() ?: true
                }
            }
        }
        // The max, admob and admanager configs are each passed on only when present and enabled,
        // in that order after the publication config. Their results are ignored.
        var maxConfig: PlatformMaxAd? = SupportAdvertiseSdk.getAdvertiseConfig()?.max

        if (maxConfig != null) {
            if (!maxConfig.enable) {
                maxConfig = null
            }

            if (maxConfig != null) {
                supportPolymerizationAdAdapter?.setPolymerizationConfig(maxConfig)
            }
        }

        var admobConfig: PlatformGoogleAd? = SupportAdvertiseSdk.getAdvertiseConfig()?.admob
        if (admobConfig != null) {
            if (!admobConfig.enable) {
                admobConfig = null
            }

            if (admobConfig != null) {
                supportPolymerizationAdAdapter?.setPolymerizationConfig(admobConfig)
            }
        }
        var admanagerConfig: PlatformGoogleAd? = SupportAdvertiseSdk.getAdvertiseConfig()?.admanager

        if (admanagerConfig != null) {
            if (!admanagerConfig.enable) {
                admanagerConfig = null
            }

            if (admanagerConfig != null) {
                supportPolymerizationAdAdapter?.setPolymerizationConfig(admanagerConfig)
            }
        }

        // Starts the adapter with both inner listeners, so availability and init events flow back
        // into the replay logic. The splash and permanent banner switches default to false and the
        // splash interval to 300 when missing.
        supportPolymerizationAdAdapter?.initPolymerizationAd(
            application, innerAdStatusListener, innerInitListener,
            SupportAdvertiseSdk.getAdvertiseConfig()?.basic?.open_splash_ad?: false,
            SupportAdvertiseSdk.getAdvertiseConfig()?.basic?.open_banner_permanent?: false,
            SupportAdvertiseSdk.getAdvertiseConfig()?.basic?.splash_intervals?: 300    // DEFAULT_SPLASH_INTERVALS
        )
        val crosspromotionConfig = SupportAdvertiseSdk.getAdvertiseConfig()?.crosspromotion
        //交叉推广
        if (crosspromotionConfig != null && crosspromotionConfig.enable && isTranssionNotFilled) {
            // A new helper replaces any earlier one each time initAdvertiseModule runs with these
            // conditions met.
            crossPromotionHelper = CrossPromotionHelper()
            crossPromotionHelper!!.init(
                application.applicationContext, crosspromotionConfig, crossPromotionListener, enterWebListener)
            // The helper has no init callback here, so success is reported right after init. This
            // replays a cross-promotion show that was queued while the helper was null.
            innerInitListener.onCrossPromotionInitSuccess(AdvertiseMediation.SUPPORT_ADVERTISE)
        }

    }

    /**
     * 获取广告是否准备就绪
     *
     * @param advertiseType 广告类型
     * @return true 准备就绪
     */
    fun isAdReady(advertiseType: AdvertiseType): Boolean{
        // Pure readiness, with no probability draw, no new-user rule and no use of the canShowAd
        // cache.
        return when (advertiseType) {
            AdvertiseType.AD_TYPE_INTERSTITIAL -> {
                isInterstitialAdReady()
            }
            AdvertiseType.AD_TYPE_REWARDED_VIDEO -> {
                isRewardedVideoAdReady()
            }
            AdvertiseType.AD_TYPE_BANNER -> {
                isBannerAdReady()
            }
            AdvertiseType.AD_TYPE_FLOAT_AD -> {
                isFloatAdReady()
            }
            AdvertiseType.AD_TYPE_CROSS_PROMOTION -> {
                isCrossPromotionReady()
            }
            else -> {
                false
            }
        }
    }

    fun isTripartitePolymerizationAdSdkEnable(mediationName: String): Boolean{
        // Delegates to the adapter by mediation name and returns false while the adapter is null.
        return supportPolymerizationAdAdapter?.isEnable(mediationName) ?: false
    }
    /**
     * LoadBanner广告
     */
    fun loadBannerAd() {
        // The load methods only delegate; they touch neither the canShowAd cache nor the pending
        // flags.
        supportPolymerizationAdAdapter?.loadBannerAd()
    }


    /**
     * LoadFloat广告
     */
    fun loadFloatAd(){
        supportPolymerizationAdAdapter?.loadFloatAd()
    }

    /**
     * LoadInterstitial广告
     */
    fun loadInterstitialAd(){
        supportPolymerizationAdAdapter?.loadInterstitialAd()
    }

    /**
     * LoadRewardedVideo广告
     */
    fun loadRewardedVideoAd() {
        supportPolymerizationAdAdapter?.loadRewardedVideoAd()
    }

    /**
     * The only writer of lastInterstitialShowTime. showInterstitialAd reads it but never updates
     * it, so the interval check depends on this being called.
     */
    fun setInterstitialShowTime(){
        lastInterstitialShowTime = System.currentTimeMillis()
    }

    /**
     * 显示Banner广告
     *
     * @param placement 广告位，可以为null;
     */
    fun showBannerAd(placement: String?) {

        val canShow: Boolean

        // Without a decision cached by canAdBeShow, one is made now. The local canShow is only
        // logged; the branch below reads the map.
        if (!canShowAd.containsKey(AdvertiseType.AD_TYPE_BANNER.toInt())) {
            canShow = canAdBeShow(AdvertiseType.AD_TYPE_BANNER)
            LogUtils.i("SupportAdvertise", "auto calculate can banner ads be show:$canShow")
        }

        if (canShowAd[AdvertiseType.AD_TYPE_BANNER.toInt()] == true) {
            // The stored placement is cleared before delegating, since a successful show ends any
            // pending banner request's need for it.
            setBannerShowPlacement = null
            if (supportPolymerizationAdAdapter != null) {
                supportPolymerizationAdAdapter!!.showBannerAd(placement)
            } else {
                // Only the first failed request stores its placement. This happens before the
                // error is reported, so an availability change or init success can replay it.
                if (!setBannerShow){
                    setBannerShow = true
                    setBannerShowPlacement = placement
                }
                showAdError(
                    AdvertiseType.AD_TYPE_BANNER,
                    placement,
                    AdvertiseError.ERROR_CODE_AD_CANNOT_BE_SHOW,
                    String.format(AdvertiseError.ERROR_MESSAGE_AD_CANNOT_BE_SHOW, "Banner")
                )
            }
        } else {
            if (!setBannerShow){
                setBannerShow = true
                setBannerShowPlacement = placement
            }
            showAdError(
                AdvertiseType.AD_TYPE_BANNER, placement, AdvertiseError.ERROR_CODE_AD_CANNOT_BE_SHOW,
                String.format(AdvertiseError.ERROR_MESSAGE_AD_CANNOT_BE_SHOW, "Banner")
            )
        }
        // The cached decision is removed whatever happened, so the next banner show draws again.
        canShowAd.remove(AdvertiseType.AD_TYPE_BANNER.toInt())
        LogUtils.i("SupportAdvertise", "SupportAdvertise showBanner setBannerShow:$setBannerShow")
    }

    /**
     * Opens the privacy options form only when the last consent info update said it is required.
     * The form's result is ignored.
     */
    fun showConsentForm(activity: Activity){
        if (needShowPrivacyOptions) {
            UserMessagingPlatform.showPrivacyOptionsForm(
                activity
            ) { }
        }
    }

    /**
     * 展示交叉推广广告
     *
     */
    fun showCrossPromotionAd(viewConfig: ViewConfig?) {
        // With a helper the call goes straight through, and no probability or cache check applies
        // to cross promotion.
        if (crossPromotionHelper != null) {
            crossPromotionHelper!!.showCrossPromotionAd(viewConfig)
        } else {
            // The request and its ViewConfig are kept until innerInitListener or an availability
            // change replays them.
            setCrossPromotionAdShow = true
            setCrossPromotionAdShowConfig = viewConfig
            LogUtils.e("SupportAdvertise", "should init CrossPromotionAd first")
        }
    }

    /**
     * 展示float广告
     *
     * @param placement
     */
    fun showFloatAd(placement: String?, viewConfig: ViewConfig?) {
        val canShow: Boolean

        // Same cache-then-compute flow as showBannerAd, keyed by AD_TYPE_FLOAT_AD.
        if (!canShowAd.containsKey(AdvertiseType.AD_TYPE_FLOAT_AD.toInt())) {
            canShow = canAdBeShow(AdvertiseType.AD_TYPE_FLOAT_AD)
            LogUtils.i("SupportAdvertise", "auto calculate can float ads be show:$canShow")
        }

        if (canShowAd[AdvertiseType.AD_TYPE_FLOAT_AD.toInt()] == true) {
            setFloatShowPlacement = null
            setFloatShowConfig = null
            if (supportPolymerizationAdAdapter != null) {
                supportPolymerizationAdAdapter!!.showFloatAd(placement, viewConfig)
            } else {
                if (!setFloatAdShow){
                    setFloatAdShow = true
                    setFloatShowPlacement = placement
                    setFloatShowConfig = viewConfig
                }
                // Unlike the other show methods, float errors are reported with an empty
                // placement, so the caller's placement does not reach the error listeners.
                showAdError(
                    AdvertiseType.AD_TYPE_FLOAT_AD,
                    "",
                    AdvertiseError.ERROR_CODE_AD_CANNOT_BE_SHOW,
                    String.format(AdvertiseError.ERROR_MESSAGE_AD_CANNOT_BE_SHOW, "Float")
                )
            }
        } else {
            if (!setFloatAdShow){
                setFloatAdShow = true
                setFloatShowPlacement = placement
                setFloatShowConfig = viewConfig
            }
            showAdError(
                AdvertiseType.AD_TYPE_FLOAT_AD, "", AdvertiseError.ERROR_CODE_AD_CANNOT_BE_SHOW,
                String.format(AdvertiseError.ERROR_MESSAGE_AD_CANNOT_BE_SHOW, "Float")
            )
        }
        // The float decision is used once and removed, as for banners.
        canShowAd.remove(AdvertiseType.AD_TYPE_FLOAT_AD.toInt())
        LogUtils.i("SupportAdvertise", "SupportAdvertise showFloatAd setFloatAdShow:$setFloatAdShow")
    }

    /**
     * 展示插屏广告
     *
     * @param placement 广告位，可以为null;
     */
    fun showInterstitialAd(placement: String?) {
        // Checked before any probability draw. With the default 30 seconds the window is 30 * 1000
        // = 30000 ms, so a call 12000 ms after setInterstitialShowTime fails with
        // ERROR_CODE_INTERSTITIAL_INTERVAL_TOO_SHORT.
        currentTimeShowInterstitial = System.currentTimeMillis()
        if (currentTimeShowInterstitial - lastInterstitialShowTime < interstitialIntervals * 1000) {
            showAdError(
                AdvertiseType.AD_TYPE_INTERSTITIAL, placement, AdvertiseError.ERROR_CODE_INTERSTITIAL_INTERVAL_TOO_SHORT,
                String.format(AdvertiseError.ERROR_MESSAGE_INTERSTITIAL_INTERVAL_TOO_SHORT, interstitialIntervals)
            )
            // Returning here leaves any cached interstitial decision in canShowAd for the next
            // call.
            return
        }

        val canShow: Boolean

        // Interstitials are never queued: a refused request only reports an error and is not
        // replayed later.
        if (!canShowAd.containsKey(AdvertiseType.AD_TYPE_INTERSTITIAL.toInt())) {
            canShow = canAdBeShow(AdvertiseType.AD_TYPE_INTERSTITIAL)
            LogUtils.i("SupportAdvertise", "auto calculate can interstitial ads be show:$canShow")
        }

        if (canShowAd[AdvertiseType.AD_TYPE_INTERSTITIAL.toInt()] == true) {
            if (supportPolymerizationAdAdapter != null) {
                supportPolymerizationAdAdapter!!.showInterstitialAd(placement)
            } else {
                showAdError(
                    AdvertiseType.AD_TYPE_INTERSTITIAL,
                    placement,
                    AdvertiseError.ERROR_CODE_AD_CANNOT_BE_SHOW,
                    String.format(AdvertiseError.ERROR_MESSAGE_AD_CANNOT_BE_SHOW, "Interstitial")
                )
            }
        } else {
            showAdError(
                AdvertiseType.AD_TYPE_INTERSTITIAL, placement, AdvertiseError.ERROR_CODE_AD_CANNOT_BE_SHOW,
                String.format(AdvertiseError.ERROR_MESSAGE_AD_CANNOT_BE_SHOW, "Interstitial")
            )
        }
        // The decision is removed after any attempt that got past the interval check.
        canShowAd.remove(AdvertiseType.AD_TYPE_INTERSTITIAL.toInt())
    }

    /**
     * 展示插激励屏广告
     *
     * @param placement
     */
    fun showRewardedVideoAd(placement: String?) {
        // Same flow as showInterstitialAd but without an interval check; a refused rewarded video
        // is reported and not queued.
        val canShow: Boolean

        if (!canShowAd.containsKey(AdvertiseType.AD_TYPE_REWARDED_VIDEO.toInt())) {
            canShow = canAdBeShow(AdvertiseType.AD_TYPE_REWARDED_VIDEO)
            LogUtils.i("SupportAdvertise", "auto calculate can rewarded video ads be show:$canShow")
        }

        if (canShowAd[AdvertiseType.AD_TYPE_REWARDED_VIDEO.toInt()] == true) {
            if (supportPolymerizationAdAdapter != null) {
                supportPolymerizationAdAdapter!!.showRewardedVideoAd(placement)
            } else {
                showAdError(
                    AdvertiseType.AD_TYPE_REWARDED_VIDEO, placement, AdvertiseError.ERROR_CODE_AD_CANNOT_BE_SHOW,
                    String.format(AdvertiseError.ERROR_MESSAGE_AD_CANNOT_BE_SHOW, "RewardedVideo")
                )
            }
        } else {
            showAdError(
                AdvertiseType.AD_TYPE_REWARDED_VIDEO, placement, AdvertiseError.ERROR_CODE_AD_CANNOT_BE_SHOW,
                String.format(AdvertiseError.ERROR_MESSAGE_AD_CANNOT_BE_SHOW, "RewardedVideo")
            )
        }
        canShowAd.remove(AdvertiseType.AD_TYPE_REWARDED_VIDEO.toInt())
    }

    /**
     * Exposes the adapter created in init, so callers can use it directly, outside this class's
     * cache and pending-request logic.
     */
    fun getSupportPolymerizationAdAdapter():SupportPolymerizationAdAdapter?{
        return supportPolymerizationAdAdapter
    }

}
