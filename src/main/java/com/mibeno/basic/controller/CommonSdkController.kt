/*
 * Drives a set of module SDKs (advertise, track, pay, login, share, mall, notification, crash and
 * publication) from one abstract controller that a host app subclasses. init registers activity
 * lifecycle callbacks, restores persisted counters and starts a one-second ticker. It then
 * initializes every module, either directly or after the publication SDK resolves a package name
 * and config, with inner listeners that send tracking events, call the abstract hooks and relay
 * pay and share results to the advertise SDK's JavaScript callbacks. The lifecycle callbacks keep
 * currentActivity and each module's activity reference in step with resumed and destroyed
 * activities. Each module reports completion through changeConfigDownLoadStatus, which calls
 * configDownloadDone once every flag is set. Alongside this, it downloads a terms config for
 * showConfirmTermsView and a network-check flag that controls a blocking network error dialog.
 */
package com.mibeno.basic.controller

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.graphics.Color
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.provider.Settings
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.util.Log
import android.view.Gravity
import android.view.MotionEvent
import android.view.WindowManager
import android.widget.FrameLayout.LayoutParams

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatTextView
import androidx.collection.ArrayMap
import androidx.core.content.ContextCompat
import androidx.core.os.ConfigurationCompat

import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.mibeno.advertise.SupportAdvertiseSdk
import com.mibeno.advertise.config.PublicationAdConfig
import com.mibeno.advertise.config.advertise.AdvertisePlacement
import com.mibeno.advertise.config.advertise.AdvertiseType
import com.mibeno.advertise.config.publication.transsion.TranssionAdvertiseConfig
import com.mibeno.advertise.connector.SupportAdInteractiveInterface
import com.mibeno.advertise.constant.enumeration.AdvertiseMediation
import com.mibeno.advertise.constant.enumeration.JSCallbackType
import com.mibeno.advertise.listener.AdvertiseInitListener
import com.mibeno.advertise.listener.SupportAdStatusListener
import com.mibeno.basesdk.R
import com.mibeno.basic.config.TermsConfig
import com.mibeno.common.api.OkHttpHelper
import com.mibeno.common.api.RequestCallback
import com.mibeno.common.utils.AppManager
import com.mibeno.common.utils.AssetsUtils
import com.mibeno.common.utils.CommonFunctionUtils
import com.mibeno.common.utils.DateUtils
import com.mibeno.common.utils.DensityUtil
import com.mibeno.common.utils.InnerFileUtils
import com.mibeno.common.utils.LogUtils
import com.mibeno.common.utils.SpUtils
import com.mibeno.common.utils.StringUtils
import com.mibeno.common.view.text.ClickSpan
import com.mibeno.crash.SupportCrashSdk
import com.mibeno.login.SupportLoginSdk
import com.mibeno.login.config.PublicationLoginConfig
import com.mibeno.login.config.login.SupportUserInfo
import com.mibeno.login.constant.enumeration.SupportLoginMediation
import com.mibeno.login.listener.LoginInitListener
import com.mibeno.login.listener.SupportLoginListener
import com.mibeno.mall.SupportMallSdk
import com.mibeno.mall.constant.enumeration.MallMediation
import com.mibeno.mall.listener.MallInitListener
import com.mibeno.mall.listener.SupportReviewListener
import com.mibeno.notification.SupportNotificationSdk
import com.mibeno.pay.SupportPaySdk
import com.mibeno.pay.config.pay.SupportAvailableGoods
import com.mibeno.pay.config.pay.SupportUnConsumeOrder
import com.mibeno.pay.connector.SupportPayInteractiveInterface
import com.mibeno.pay.constant.enumeration.PayMediation
import com.mibeno.pay.listener.SupportConsumeOrderListener
import com.mibeno.pay.listener.SupportPayInitListener
import com.mibeno.pay.listener.SupportPayListener
import com.mibeno.publication.SupportPublicationSdk
import com.mibeno.publication.config.ModulePublicationConfig
import com.mibeno.share.SupportShareSdk
import com.mibeno.share.config.share.SupportShareLink
import com.mibeno.share.config.share.SupportShareMedium
import com.mibeno.share.config.share.SupportSharePhoto
import com.mibeno.share.config.share.SupportShareVideo
import com.mibeno.share.constant.enumeration.SupportShareMediation
import com.mibeno.share.listener.ShareInitListener
import com.mibeno.share.listener.SupportShareListener
import com.mibeno.track.SupportTrackSdk
import com.mibeno.track.config.PublicationTrackConfig
import com.mibeno.track.config.publication.AthenaTrackConfig
import com.mibeno.track.constant.enumeration.TrackMediation
import com.mibeno.track.listener.TrackInitListener

import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

import okhttp3.ResponseBody

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * logTag is the tag for most log lines written here; some paths use fixed tags such as
 * SupportPublication, SupportTerms, SupportCountdownTime or SupportAdvertise so those streams can
 * be filtered apart.
 */
abstract class CommonSdkController(private val logTag: String) {

    /**
     * Most recently resumed activity. It is assigned only in onActivityResumed and never cleared,
     * so code that uses it after a network response first checks isFinishing and isDestroyed.
     */
    private var currentActivity: Activity? = null

    /**
     * Created lazily by initNetworkCheckSetting and nulled when the launcher activity is
     * destroyed; networkStillConnected treats a null manager as disconnected.
     */
    private var connectivityManager: ConnectivityManager? = null

    /**
     * Built once in initNetworkCheckSetting and kept in a field because the same instance must
     * later be passed to unregisterNetworkCallback.
     */
    private var networkCallback: ConnectivityManager.NetworkCallback? = null

    /**
     * Runs the delayed recheck posted from onLost; its pending callbacks are dropped when the
     * launcher activity is destroyed.
     */
    private var networkHandler: Handler? = null

    /**
     * The single network error dialog. It is rebuilt whenever the resumed activity differs from
     * its owner activity, because a dialog is tied to the window of the activity that created it.
     */
    private var networkConnectDialog: AlertDialog? = null

    /**
     * Guards registration so the callback is registered at most once and unregistered only after a
     * registration; ConnectivityManager rejects registering the same callback twice.
     */
    private var hadRegisterNetworkCallback = false

    /**
     * Starts false. getCheckNetworkOrNotFromNet sets it from preferences or the check_network
     * resource, and the remote basic.check_network value may then overwrite it.
     */
    private var checkNetwork = false

    /**
     * Passed to every module init and prefixed to the terms file name: 'mini' plus
     * 'game_terms_config' gives minigame_terms_config.
     */
    private val downloadTag = "mini"

    /**
     * URL template with four placeholders, filled in order with downloadPathSuffix, the package
     * name, a file name and downloadFileSuffix. The publication SDK receives the template and the
     * same parts.
     */
    private val sdkDownloadPath = "https://sdk%s.config.example/api/android/%s/%s%s.json"

    /**
     * Fills the first placeholder of sdkDownloadPath.
     */
    private val downloadPathSuffix = ""

    /**
     * Fills the last placeholder of sdkDownloadPath, after the file name.
     */
    private val downloadFileSuffix = ""

    // The configuration file of terms
    internal val configFileName = "supportlib_terms_config"

    /**
     * One Gson instance, shared with every module init and used to serialize goods and order lists
     * for the JavaScript callbacks.
     */
    private val gson = Gson()

    /**
     * Completion flags for nine modules. changeConfigDownLoadStatus sets one flag per module and
     * calls configDownloadDone once none is false. 'publication' is set only when init runs with
     * onlyDownload, so in normal mode that hook is never reached.
     */
    private val configDownStatus = ArrayMap<String, Boolean>().apply {
        put("publication", false)
        put("advertise", false)
        put("track", false)
        put("pay", false)
        put("login", false)
        put("share", false)
        put("mall", false)
        put("crash", false)
        put("notification", false)
    }

    /**
     * Lifetime count of rewarded ads. It is restored from preferences in init and saved again on
     * every reward.
     */
    private var accumulatedRewardedAdShowCount = 0

    /**
     * Set by init when this launch counts as a new login day. allTrackSdkInitDone consumes it
     * once, so the sign-in event waits until the tracking mediations are ready.
     */
    private var needSendSignInEvent = false

    /**
     * Whole minutes counted by countDownRunnable across launches. It is restored in init and saved
     * each time it grows.
     */
    private var accumulatedOnlineTime = 0

    /**
     * Seconds ticked since init in this process only. It is not persisted, so a partial minute is
     * lost when the process ends; every 60 ticks add one minute to accumulatedOnlineTime.
     */
    private var countDownTime = 0

    /**
     * Registered on the Application in init, so it receives callbacks for every activity in the
     * process, including activities from other libraries.
     */
    private val sdkLifecycleCallback = object : Application.ActivityLifecycleCallbacks {
        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
            LogUtils.i(logTag, "receiver onActivityCreated activity:$activity")
            // AppManager's activity list is kept up to date from here and from
            // onActivityDestroyed.
            AppManager.addActivity(activity)
        }

        override fun onActivityDestroyed(activity: Activity) {
            // canonicalName is null for anonymous or local classes, which is why every branch
            // checks it.
            val className = activity.javaClass.canonicalName
            LogUtils.i(logTag, " receiver onActivityDestroyed activity:$activity, className:$className")
            AppManager.removeActivity(activity)
            // Removal is reported to the modules only for the launcher activity, for classes whose
            // name contains the app package, or for classes from the listed web and test packages;
            // other activities are skipped. The advertise SDK is left out when the class belongs
            // to its own web package.
            if (className != null
                && className == activity.packageManager.getLaunchIntentForPackage(activity.packageName)?.component?.className
            ) {
                changeActivity(
                    activity,
                    remove = true,
                    excludeAdvertiseSdk = className.contains("com.mibeno.advertise.web")
                )
            } else if (className != null && className.contains(activity.packageName)) {
                changeActivity(
                    activity,
                    remove = true,
                    excludeAdvertiseSdk = className.contains("com.mibeno.advertise.web")
                )
            } else if (className != null
                && (className.contains("com.mibeno.advertise.web")
                        || className.contains("com.tallanex.webgame")
                        || className.contains("com.minigamecloud.centersdk")
                        || className.contains("com.tallanex.testapp"))
            ) {
                changeActivity(
                    activity,
                    remove = true,
                    excludeAdvertiseSdk = className.contains("com.mibeno.advertise.web")
                )
            }
            // Tracking is told about every destroyed activity, whether or not it matched a branch
            // above.
            SupportTrackSdk.onDestroy(activity)
            // Destroying the launcher activity is treated as the app closing. The network callback
            // is unregistered, and the dialog, manager and callback are dropped so a later resume
            // rebuilds them. The online-time ticker also stops.
            if (className == activity.packageManager.getLaunchIntentForPackage(activity.packageName)?.component?.className) {
                unRegisterNetworkCallback()
                networkConnectDialog = null
                connectivityManager = null
                networkCallback = null
                // Drops any pending delayed recheck posted by onLost.
                networkHandler?.removeCallbacksAndMessages(null)
                countDownTimer.removeCallbacks(countDownRunnable)
            }
        }

        override fun onActivityPaused(activity: Activity) {
            val className = activity.javaClass.canonicalName
            LogUtils.i(logTag, " receiver onActivityPaused activity:$activity, className:$className")
            // Pause reaches tracking and pay for every activity, with no class-name routing.
            SupportTrackSdk.onPause(activity)
            SupportPaySdk.onPause()
        }

        override fun onActivityResumed(activity: Activity) {
            val className = activity.javaClass.canonicalName
            LogUtils.i(
                logTag,
                "receiver onActivityResumed activity:$activity, className:$className, packageName:${activity.packageName}"
            )
            // Recorded first, so the network dialog, sharing and permission forwarding use this
            // activity.
            currentActivity = activity
            // Re-evaluates the network dialog on every resume so the dialog is owned by the
            // visible activity.
            if (checkNetwork) {
                initCheckNetworkDialogSetting(activity)
            }
            // As in onActivityDestroyed, only the launcher activity, app-package classes and the
            // listed web or test packages become the modules' current activity. The first two
            // branches return after forwarding resume. The third falls through to the shared
            // resume calls below, which also run for unmatched activities, so each resumed
            // activity gets exactly one onResume per module.
            if (className != null
                && className == activity.packageManager.getLaunchIntentForPackage(activity.packageName)?.component?.className
            ) {
                changeActivity(
                    activity,
                    excludeAdvertiseSdk = className.contains("com.mibeno.advertise.web")
                )
                SupportTrackSdk.onResume(activity)
                SupportPaySdk.onResume()
                return
            } else if (className != null && className.contains(activity.packageName)) {
                changeActivity(
                    activity,
                    excludeAdvertiseSdk = className.contains("com.mibeno.advertise.web")
                )
                SupportTrackSdk.onResume(activity)
                SupportPaySdk.onResume()
                return
            } else if (className != null
                && (className.contains("com.mibeno.advertise.web")
                        || className.contains("com.tallanex.webgame")
                        || className.contains("com.minigamecloud.centersdk")
                        || className.contains("com.tallanex.testapp"))
            ) {
                changeActivity(
                    activity,
                    excludeAdvertiseSdk = className.contains("com.mibeno.advertise.web")
                )
            }
            SupportTrackSdk.onResume(activity)
            SupportPaySdk.onResume()
        }

        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
            LogUtils.i(logTag, " receiver onActivitySaveInstanceState activity:$activity")
        }

        override fun onActivityStarted(activity: Activity) {
            LogUtils.i(logTag, "receiver onActivityStarted activity:$activity")
        }

        override fun onActivityStopped(activity: Activity) {
            LogUtils.i(logTag, " receiver onActivityStopped activity:$activity")
        }

    }

    /**
     * Ticker handler bound to the looper of the thread that constructs the controller, or to the
     * main looper when that thread has none.
     */
    private val countDownTimer = Handler(Looper.myLooper() ?: Looper.getMainLooper())

    /**
     * One-second ticker started by init. Each run first reschedules itself, then counts one
     * second. Every 60th second adds a minute, saves it, and sends an on_line event at the
     * milestones 1, 5, 10, 30, 60, 120, 240 and 600 minutes.
     */
    private val countDownRunnable = object : Runnable {
        override fun run() {
            // Aligning each run to the next whole second keeps drift from building up: with now at
            // 12345 ms the next run is at 13000 ms, not 13345 ms.
            val now = SystemClock.uptimeMillis()
            // schedule the next tick on the next whole second
            countDownTimer.postAtTime(this, (now - (now % 1000) + 1000))
            countDownTime++
            if (countDownTime % 60 == 0) {
                LogUtils.i(
                    "SupportCountdownTime",
                    "online time change countDownTime:$countDownTime, accumulatedOnlineTime:$accumulatedOnlineTime"
                )
                // Example: if the saved total was 4, the next full minute makes it 5 and on_line5
                // is tracked; a total of 6 sends nothing.
                accumulatedOnlineTime++
                SpUtils.put("AccumulatedOnlineTime", accumulatedOnlineTime)
                if (accumulatedOnlineTime == 1 || accumulatedOnlineTime == 5 || accumulatedOnlineTime == 10 ||
                    accumulatedOnlineTime == 30 || accumulatedOnlineTime == 60 || accumulatedOnlineTime == 120 ||
                    accumulatedOnlineTime == 240 || accumulatedOnlineTime == 600
                ) {
                    trackEvent("on_line$accumulatedOnlineTime")
                }
            }
        }
    }

    /**
     * Tells each module which activity is current or, with remove set, which one is going away.
     * The advertise SDK is skipped for its own web activities. Mall and notification receive the
     * activity without the remove flag, so they get the same call on resume and on destroy.
     */
    fun changeActivity(activity: Activity, remove: Boolean = false, excludeAdvertiseSdk: Boolean = false) {
        if (!excludeAdvertiseSdk) {
            SupportAdvertiseSdk.changeActivity(activity, remove, false)
        }
        SupportPaySdk.changeActivity(currentActivity = activity, remove = remove)
        SupportLoginSdk.changeActivity(currentActivity = activity, remove = remove)
        SupportShareSdk.changeActivity(currentActivity = activity, remove = remove)
        SupportMallSdk.changeActivity(activity)
        SupportNotificationSdk.changeActivity(activity)
    }

    /**
     * Forwards touch events to the advertise SDK; this is the only place where this class passes
     * touches to it.
     */
    fun dispatchTouchEvent(ev: MotionEvent?) {
        SupportAdvertiseSdk.dispatchTouchEvent(ev)
    }

    /**
     * The init listeners share one pattern: the start and success of each mediation become
     * tracking events through trackStartInitSdkEvent and trackSdkInitSuccessEvent, and selected
     * successes also call a subclass hook.
     */
    private val advertiseInitListener = object : AdvertiseInitListener {
        override fun onStartInitSdk(advertiseMediation: AdvertiseMediation) {
            trackStartInitSdkEvent(advertiseMediation.toString())
        }

        override fun onPolymerizationAdInitSuccess(advertiseMediation: AdvertiseMediation) {
            // The subclass hook runs before the success event is tracked.
            polymerizationAdInitSuccess()
            trackSdkInitSuccessEvent(advertiseMediation.toString())
        }

        override fun onCrossPromotionInitSuccess(advertiseMediation: AdvertiseMediation) {
            // Only the hook runs here; cross promotion sends no tracking event.
            crossPromotionInitSuccess()
        }

    }

    private val trackInitListener = object : TrackInitListener {
        override fun onStartInitSdk(trackMediation: TrackMediation) {
            trackStartInitSdkEvent(trackMediation.toString())
        }

        override fun onTrackInitSuccess(trackMediation: TrackMediation) {
            trackSdkInitSuccessEvent(trackMediation.toString())
        }

        // Called when the tracking mediations finish, which is the first point at which sign-in
        // events can be sent. The flag is cleared first, so repeated calls send nothing. Examples:
        // 1 day sends Sign_in, 3 days send Sign_in3, and 4 or 8 days send nothing.
        override fun allTrackSdkInitDone() {
            LogUtils.i("SupportTrack", "track mediation init done needSendEvent:$needSendSignInEvent")
            if (needSendSignInEvent) {
                needSendSignInEvent = false
                val accumulatedLoginDays = SpUtils.getInt("AccumulatedLoginDays", 0)
                if (accumulatedLoginDays == 1) {
                    trackEvent("Sign_in")
                }
                if (accumulatedLoginDays == 2 || accumulatedLoginDays == 3 ||
                    accumulatedLoginDays == 5 || accumulatedLoginDays == 7
                ) {
                    trackEvent("Sign_in$accumulatedLoginDays")
                }
            }
        }

    }

    private val payInitListener = object : SupportPayInitListener {
        override fun onStartInitSdk(payMediation: PayMediation) {
            trackStartInitSdkEvent(payMediation.toString())
        }

        override fun onPaySdkInitSuccess(payMediation: PayMediation) {
            trackSdkInitSuccessEvent(payMediation.toString())
        }

        // Passes the enable state straight to the subclass.
        override fun onPayModuleEnable(enable: Boolean) {
            payModuleEnable(enable)
        }

    }

    private val loginInitListener = object : LoginInitListener {
        override fun onStartInitSdk(mediation: SupportLoginMediation) {
            trackStartInitSdkEvent(mediation.toString())
        }

        override fun onLoginSdkInitSuccess(mediation: SupportLoginMediation) {
            trackSdkInitSuccessEvent(mediation.toString())
            // Each login mediation reports success through its own hook, after the shared tracking
            // event.
            when (mediation) {
                SupportLoginMediation.GOOGLE_LOGIN -> {
                    googleLoginSdkInitSuccess()
                }

                SupportLoginMediation.FACEBOOK_LOGIN -> {
                    facebookLoginSdkInitSuccess()
                }

            }
        }

    }

    private val shareInitListener = object : ShareInitListener {
        override fun onStartInitSdk(supportShareMediation: SupportShareMediation) {
            trackStartInitSdkEvent(supportShareMediation.toString())
        }

        override fun onShareSdkInitSuccess(supportShareMediation: SupportShareMediation) {
            trackSdkInitSuccessEvent(supportShareMediation.toString())
            // Only the FACEBOOK share mediation has a hook; other mediations are only tracked.
            if (supportShareMediation == SupportShareMediation.FACEBOOK) {
                facebookShareSdkInitSuccess()
            }
        }

    }

    private val mallInitListener = object : MallInitListener {
        override fun onStartInitReviewSdk(mediation: MallMediation) {
            // Review and update initializations are tracked under separate names by appending
            // Review or Update to the mediation, giving StartInit<mediation>ReviewSdk.
            trackStartInitSdkEvent("${mediation}Review")
        }

        override fun onReviewSdkInitSuccess(mediation: MallMediation) {
            // Success is tracked and reported only for GOOGLE_PLAY; other mall mediations are
            // ignored here.
            if (mediation == MallMediation.GOOGLE_PLAY) {
                trackSdkInitSuccessEvent("${mediation}Review")
                googleReviewSdkInitSuccess()
            }
        }

        override fun onStartInitUpdateSdk(mediation: MallMediation) {
            trackStartInitSdkEvent("${mediation}Update")
        }

        override fun onUpdateSdkInitSuccess(mediation: MallMediation) {
            if (mediation == MallMediation.GOOGLE_PLAY) {
                trackSdkInitSuccessEvent("${mediation}Update")
                googleUpdateSdkInitSuccess()
            }
        }

    }

    // Ad event listener
    private val innerAdStatusListener = object : SupportAdStatusListener {
        // The subclass hook runs first, then the lifetime reward count is increased and saved. The
        // milestones 1, 3, 6, 10, 20 and 50 send rewarded_adN, so the sixth reward ever tracks
        // rewarded_ad6 and the seventh sends nothing.
        override fun onAdRewarded(advertiseType: AdvertiseType, advertisePlacement: AdvertisePlacement?) {
            adRewarded(advertiseType, advertisePlacement)
            accumulatedRewardedAdShowCount++
            SpUtils.put("AccumulatedRewardedAdShowCount", accumulatedRewardedAdShowCount)
            if (accumulatedRewardedAdShowCount == 1 || accumulatedRewardedAdShowCount == 3 ||
                accumulatedRewardedAdShowCount == 6 || accumulatedRewardedAdShowCount == 10 ||
                accumulatedRewardedAdShowCount == 20 || accumulatedRewardedAdShowCount == 50
            ) {
                trackEvent("rewarded_ad$accumulatedRewardedAdShowCount")
            }
        }

        override fun onAdShowError(advertiseType: AdvertiseType, errorCode: Int, errorMessage: String?) {
            adShowError(advertiseType, errorCode, errorMessage)
        }

        override fun onAdClick(advertiseType: AdvertiseType) {
            adClick(advertiseType)
        }

        override fun onAdClosed(advertiseType: AdvertiseType) {
            adClosed(advertiseType)
        }

        override fun onAdOpened(advertiseType: AdvertiseType) {
            adOpened(advertiseType)
        }

        override fun onAdAvailabilityChanged(advertiseType: AdvertiseType, available: Boolean) {
            adAvailableChange(advertiseType, available)
        }

    }

    /**
     * Relays pay results to the subclass, whose hook always runs first. Orders whose cpOrderId
     * starts with h5 are also reported to the advertise SDK's JavaScript callbacks.
     */
    private val innerPayListener = object : SupportPayListener {
        override fun onPaidSuccess(cpOrderId: String, sdkOrderId: String, quantity: Int, payType: String) {
            LogUtils.i(logTag, "onPaidSuccess cpOrderId:$cpOrderId")
            paidSuccess(cpOrderId, sdkOrderId, quantity, payType)
            if (cpOrderId.startsWith("h5")) {
                // The JavaScript payload joins the pay type and the order id: pay type A and order
                // h5x give A_h5x.
                SupportAdvertiseSdk.invokeJsSuccessCallback(JSCallbackType.PAY_PAYMENT, "${payType}_$cpOrderId")
            }
        }

        override fun onPaidFailed(cpOrderId: String, sdkOrderId: String, payType: String, errorMessage: String) {
            LogUtils.e(logTag, "onPaidFailed cpOrderId:$cpOrderId, errorMessage:$errorMessage")
            paidFailed(cpOrderId, sdkOrderId, payType, errorMessage)
            if (cpOrderId.startsWith("h5")) {
                SupportAdvertiseSdk.invokeJsFailedCallback(
                    JSCallbackType.PAY_PAYMENT,
                    "${payType}_$cpOrderId",
                    errorMessage
                )
            }
        }

        override fun onCancelPay(cpOrderId: String) {
            LogUtils.i(logTag, "onCancelPay cpOrderId:$cpOrderId")
            cancelPay(cpOrderId)
            if (cpOrderId.startsWith("h5")) {
                // Cancellation sends only the order id, without the pay-type prefix used for
                // success and failure.
                SupportAdvertiseSdk.invokeJsCanceledCallback(JSCallbackType.PAY_PAYMENT, cpOrderId)
            }
        }

        // Goods and unconsumed-order lists are always pushed to JavaScript as JSON, even when
        // empty, unlike the getAvailableGoods request path.
        override fun onAvailableGoodsChange(supportAvailableGoods: List<SupportAvailableGoods>) {
            availableGoodsChange(supportAvailableGoods)
            SupportAdvertiseSdk.invokeJsSuccessCallback(
                JSCallbackType.PAY_AVAILABLE_GOODS,
                gson.toJson(supportAvailableGoods)
            )
        }

        override fun onUnConsumeOrderChange(supportUnConsumeOrders: List<SupportUnConsumeOrder>) {
            unConsumeOrderChange(supportUnConsumeOrders)
            SupportAdvertiseSdk.invokeJsSuccessCallback(
                JSCallbackType.PAY_UN_CONSUME_ORDER,
                gson.toJson(supportUnConsumeOrders)
            )
        }

        override fun onSubscriptionStatusChange(cpOrderId: String, available: Boolean) {
            subscriptionStatusChange(cpOrderId, available)
        }

    }

    /**
     * this@CommonSdkController is required. Inside the anonymous object, an unqualified
     * consumeOrderSucceed would resolve to the listener's own method and call itself.
     */
    private val innerConsumeOrderListener = object : SupportConsumeOrderListener {
        override fun consumeOrderSucceed(cpOrderId: String) {
            this@CommonSdkController.consumeOrderSucceed(cpOrderId)
            SupportAdvertiseSdk.invokeJsSuccessCallback(
                JSCallbackType.PAY_CONSUME,
                cpOrderId
            )
        }

        // errorMessage is forwarded unchanged and may be null.
        override fun consumeOrderFailed(cpOrderId: String, errorMessage: String?) {
            this@CommonSdkController.consumeOrderFailed(cpOrderId, errorMessage)
            SupportAdvertiseSdk.invokeJsFailedCallback(JSCallbackType.PAY_CONSUME, cpOrderId, errorMessage)
        }

    }

    /**
     * A plain pass-through to the subclass; login results are not sent to JavaScript.
     */
    private val innerLoginListener = object : SupportLoginListener {
        override fun loginSuccess(supportUserInfo: SupportUserInfo, supportLoginMediation: SupportLoginMediation) {
            this@CommonSdkController.loginSuccess(supportUserInfo, supportLoginMediation)
        }

        override fun loginFailed(supportLoginMediation: SupportLoginMediation, errorMessage: String) {
            this@CommonSdkController.loginFailed(supportLoginMediation, errorMessage)
        }

        override fun loginCanceled(supportLoginMediation: SupportLoginMediation) {
            this@CommonSdkController.loginCanceled(supportLoginMediation)
        }

    }

    /**
     * Share results go to the subclass first, then to the JavaScript SHARE callback, which carries
     * no payload on success or cancel.
     */
    private val innerShareListener = object : SupportShareListener {
        override fun shareSuccess(supportShareMediation: SupportShareMediation) {
            this@CommonSdkController.shareSuccess(supportShareMediation)
            SupportAdvertiseSdk.invokeJsSuccessCallback(JSCallbackType.SHARE)
        }

        override fun shareFailed(supportShareMediation: SupportShareMediation, errorMessage: String) {
            this@CommonSdkController.shareFailed(supportShareMediation, errorMessage)
            SupportAdvertiseSdk.invokeJsFailedCallback(JSCallbackType.SHARE, errorMessage = errorMessage)
        }

        override fun shareCanceled(supportShareMediation: SupportShareMediation) {
            this@CommonSdkController.shareCanceled(supportShareMediation)
            SupportAdvertiseSdk.invokeJsCanceledCallback(JSCallbackType.SHARE)
        }

    }

    /**
     * Review completion reaches only the subclass.
     */
    private val innerReviewListener = object : SupportReviewListener {
        override fun onReviewComplete() {
            reviewComplete()
        }

    }

    /**
     * Entry point, called with the Application. Order matters here: SpUtils must be initialized
     * before the preference reads below, and the lifecycle callbacks are registered before any
     * module init. onlyDownload is passed to every module and is the only mode in which the
     * publication flag is set.
     */
    fun init(application: Application, debug: Boolean = true, onlyDownload: Boolean = false) {
        // Logging is enabled only when the build_type_debug resource equals the string true and
        // debug is also true. A failed lookup counts as false.
        val buildTypeDebug = try {
            val cacheValue = application.applicationContext.getString(R.string.build_type_debug)
            Log.i(logTag, "build type debug cacheValue:$cacheValue")
            "true" == cacheValue
        } catch (e: Exception) {
            e.printStackTrace()
            Log.i(logTag, "build type debug value resource not found")
            false
        }
        Log.i(logTag, "build type debug value:$buildTypeDebug")
        LogUtils.setLogEnable(buildTypeDebug && debug)

        OkHttpHelper.init()
        SpUtils.init(application.applicationContext)
        application.registerActivityLifecycleCallbacks(sdkLifecycleCallback)

        // Helper classes are injected before any module init, so the modules already hold them
        // when they start.
        parseTripartiteSdkPackageName(application.applicationContext)

        // From API 28 the code reads longVersionCode; older versions read the int versionCode,
        // widened to Long.
        val currentVersionCode = application.applicationContext.packageManager.getPackageInfo(
            application.applicationContext.packageName, 0
        ).run {
            LogUtils.i(logTag, "currentVersionCode:${if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) longVersionCode else versionCode}")
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
                versionCode.toLong()
            } else {
                longVersionCode
            }
        }
        val versionCode = SpUtils.getLong("SupportAppVersionCode", 0)
        // A first install or any change of version code, up or down, records the new code and the
        // install time and resets SupportAutoReview.
        if (versionCode == 0L || versionCode != currentVersionCode) {
            SpUtils.put("SupportAppVersionCode", currentVersionCode)
            // new version installation time
            SpUtils.put("SupportInstallTime", System.currentTimeMillis())
            SpUtils.put("SupportAutoReview", false)
            LogUtils.i(logTag, "modify auto review params")
        }

        // Accumulated online duration
        accumulatedOnlineTime = SpUtils.getInt("AccumulatedOnlineTime", 0)
        accumulatedRewardedAdShowCount = SpUtils.getInt("AccumulatedRewardedAdShowCount", 0)

        val lastLoginTime = SpUtils.getLong("LastLoginTime", 0)
        var accumulatedLoginDays = SpUtils.getInt("AccumulatedLoginDays", 0)
        LogUtils.i(
            "SupportCacheValue", "lastLoginTime:$lastLoginTime, accumulatedLoginDays:$accumulatedLoginDays, " +
                    "accumulatedOnlineTime:$accumulatedOnlineTime, accumulatedRewardedAdShowCount:$accumulatedRewardedAdShowCount"
        )
        val currentTimeMillis = System.currentTimeMillis()
        // A first launch, or a launch that DateUtils.isTheSameDate puts on a different date from
        // the last one, counts a new login day. Days are counted, not required to be consecutive:
        // launches on day 1, day 2 and day 9 give 3.
        if (lastLoginTime == 0L || !DateUtils.isTheSameDate(Date(lastLoginTime), Date(currentTimeMillis))) {
            needSendSignInEvent = true
            SpUtils.put("LastLoginTime", currentTimeMillis)
            accumulatedLoginDays++
            SpUtils.put("AccumulatedLoginDays", accumulatedLoginDays)
        }

        // The first tick lands on the next whole second of uptime: now 12345 gives 13000, and now
        // 13000 gives 14000.
        val now = SystemClock.uptimeMillis()
        countDownTimer.postAtTime(countDownRunnable, (now + (1000 - now % 1000)))

        // A real publication value makes the publication SDK resolve the package name and config
        // before module init. An empty value, 'not set' or 'original' skips that step and uses the
        // app's own package name with no publication config.
        val value = application.applicationContext.getString(R.string.current_publication)
        if (value.isNotEmpty() && value != "not set" && value != "original") {
            SupportPublicationSdk.init(
                application.applicationContext,
                gson,
                value,
                sdkDownloadPath,
                downloadPathSuffix,
                downloadTag,
                downloadFileSuffix
            ) { packageName, publicationConfig ->
                handleSdkInit(application, packageName, onlyDownload, publicationConfig)
            }
        } else {
            handleSdkInit(application, application.applicationContext.packageName, onlyDownload)
        }
    }

    /**
     * Starts the terms and network-check downloads, builds the per-module publication configs and
     * initializes the eight other modules, each of which reports its flag through
     * changeConfigDownLoadStatus. It runs either directly from init or from the publication SDK's
     * callback.
     */
    private fun handleSdkInit(
        application: Application,
        packageName: String,
        onlyDownload: Boolean,
        publicationConfig: ModulePublicationConfig? = null,
    ) {
        // Start downloading game terms configuration in the background
        handleTermsConfig(application.applicationContext, packageName)

        // download the network check setting
        getCheckNetworkOrNotFromNet(application.applicationContext, packageName)

        // Publication has no download of its own at this point, so its flag is set directly in
        // onlyDownload mode.
        if (onlyDownload) {
            changeConfigDownLoadStatus("publication")
        }

        val advertisePublicationConfig = PublicationAdConfig()

        val tripartiteTrackConfig = PublicationTrackConfig()

        val loginPublicationConfig = PublicationLoginConfig()

        // The publication_transsion block enables the matching ad config. Tracking is turned on
        // only if that track mediation is also enabled. google_server_client_id is copied into the
        // login config only when it is non-blank and the matching ad mediation is enabled.
        publicationConfig?.publication_transsion?.let {
            advertisePublicationConfig.publication_transsion = TranssionAdvertiseConfig(it.enable, it.transsion_ad)
            tripartiteTrackConfig.transsionPublicationEnable =
                SupportTrackSdk.isTripartiteTrackSdkEnable(TrackMediation.TRANSSION.toString()) && it.enable
            if (SupportAdvertiseSdk.isTripartitePolymerizationAdSdkEnable(AdvertiseMediation.TRANSSION.toString())
                && it.enable
            ) {
                val googleServerClientId = it.google_server_client_id
                if (!googleServerClientId.isNullOrEmpty() && !googleServerClientId.isBlank()) {
                    loginPublicationConfig.google_server_client_id = googleServerClientId
                }
            }
        }

        // publication_snowball maps directly to the Athena track config fields enable, channel and
        // appid.
        publicationConfig?.publication_snowball?.let {
            tripartiteTrackConfig.athenaTrackConfig = AthenaTrackConfig(it.enable, it.channel, it.appid)
        }

        // Advertise init. The interactive interface lets web content inside the advertise SDK pay,
        // consume, query orders and goods, share and track events through this controller.
        SupportAdvertiseSdk.init(
            application, advertiseInitListener, innerAdStatusListener, object : SupportAdInteractiveInterface {
                // Looks up the product, writes the web order id onto it as orderNum and starts the
                // payment. An unknown product id fails the web callback at once with 'Product does
                // not exist'.
                override fun pay(productId: String, orderId: String) {
                    getGoodByGoodsId(productId)?.let {
                        it.orderNum = orderId
                        initiatePayment(it)
                    } ?: SupportAdvertiseSdk.invokeJsFailedCallback(
                        JSCallbackType.PAY_PAYMENT,
                        orderId,
                        "Product does not exist"
                    )
                }

                override fun consume(orderId: String, payType: String) {
                    consumeOrder(orderId, payType)
                }

                override fun queryUnConsumeOrder() {
                    this@CommonSdkController.queryUnConsumeOrder()
                }

                // Answers only when goods are known; an empty list sends no callback at all.
                override fun getAvailableGoods() {
                    this@CommonSdkController.getAvailableGoods().let {
                        if (it.isNotEmpty()) {
                            SupportAdvertiseSdk.invokeJsSuccessCallback(
                                JSCallbackType.PAY_AVAILABLE_GOODS,
                                gson.toJson(it)
                            )
                        }
                    }
                }

                // Delegates to jsShareBase64, which is declared to throw IOException.
                @Throws(IOException::class)
                override fun share(picRes: String, gifRes: String?, videoRes: String?) {
                    jsShareBase64(picRes, gifRes, videoRes)
                }

                override fun trackEvent(eventName: String, params: Map<String, String>) {
                    this@CommonSdkController.trackEvent(eventName, params)
                }

            },
            gson, packageName, downloadTag, onlyDownload, advertisePublicationConfig
        ) {
            // Each module's completion lambda sets that module's flag in configDownStatus.
            changeConfigDownLoadStatus("advertise")
        }

        // Tracking receives trackInitListener, whose allTrackSdkInitDone sends the pending sign-in
        // event.
        SupportTrackSdk.init(
            application.applicationContext,
            trackInitListener,
            null,
            gson,
            packageName,
            downloadTag,
            onlyDownload,
            tripartiteTrackConfig
        ) {
            changeConfigDownLoadStatus("track")
        }

        // Pay init wires up payment results, consume results and an interface through which the
        // pay SDK sends tracking events via trackEvent.
        SupportPaySdk.init(
            application.applicationContext,
            payInitListener,
            innerPayListener,
            innerConsumeOrderListener,
            object : SupportPayInteractiveInterface {
                override fun trackEvent(eventName: String, params: Map<String, Any>) {
                    this@CommonSdkController.trackEvent(eventName, params)
                }
            },
            gson, packageName, downloadTag, onlyDownload
        ) {
            changeConfigDownLoadStatus("pay")
        }

        SupportLoginSdk.init(
            application.applicationContext, loginInitListener, innerLoginListener, gson,
            packageName, downloadTag, onlyDownload, loginPublicationConfig
        ) {
            changeConfigDownLoadStatus("login")
        }

        SupportShareSdk.init(
            application.applicationContext, shareInitListener, innerShareListener, gson,
            packageName, downloadTag, onlyDownload
        ) {
            changeConfigDownLoadStatus("share")
        }

        SupportMallSdk.init(
            application.applicationContext, mallInitListener, innerReviewListener, gson,
            packageName, downloadTag, onlyDownload
        ) {
            changeConfigDownLoadStatus("mall")
        }

        SupportNotificationSdk.init(
            application.applicationContext, null, gson, packageName,
            downloadTag, onlyDownload
        ) {
            changeConfigDownLoadStatus("notification")
        }

        // Crash init takes no listener; only its completion flag matters here.
        SupportCrashSdk.init(
            application.applicationContext, gson, packageName,
            downloadTag, onlyDownload
        ) {
            changeConfigDownLoadStatus("crash")
        }

    }

    /**
     * Marks one module done and calls configDownloadDone when no flag is false. Nothing resets the
     * flags, so a module that reports again after all are done calls the hook again. An unknown
     * key adds a new entry set to true and does not hold back completion.
     */
    private fun changeConfigDownLoadStatus(moduleType: String) {
        configDownStatus[moduleType] = true
        if (!configDownStatus.containsValue(false)) {
            configDownloadDone()
        }
    }

    /**
     * Parsed terms config from storage or assets. It stays null when both fail, which keeps
     * showConfirmTermsView from showing anything.
     */
    private var termsConfig: TermsConfig? = null

    /**
     * The terms text view that is attached, or was last attached. It is reused across shows until
     * hideConfirmTermsView drops it.
     */
    private var confirmTermsView: AppCompatTextView? = null

    /**
     * Prevents stacking several terms views. It is set before the view is attached and cleared by
     * hideConfirmTermsView.
     */
    private var confirmTermsViewAlreadyShow = false

    /**
     * Attaches a bottom-aligned text view with clickable terms to the current activity's root
     * view. It requires non-empty confirmContent and clickableTerms, shows at most once until
     * hidden, and builds the view on the UI thread.
     */
    fun showConfirmTermsView(darkBackground: Boolean = false, marginBottom: Int = -1) {
        val confirmContent = termsConfig?.confirmContent ?: ""
        val clickableTerms = termsConfig?.clickableTerms ?: arrayListOf()
        if (confirmContent.isNotEmpty() && clickableTerms.isNotEmpty()) {
            if (!confirmTermsViewAlreadyShow) {
                confirmTermsViewAlreadyShow = true
                currentActivity?.let { activity ->
                    activity.runOnUiThread {
                        confirmTermsView ?: AppCompatTextView(activity).also { terms ->
                            LayoutParams(
                                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM
                            ).also {
                                // Configured start, end and bottom paddings are in dp and apply
                                // when above zero. Otherwise the sides get 16 dp and the bottom
                                // gets 48 dp (3 × 16).
                                val marginValue = DensityUtil.dp2Px(16)
                                it.marginStart =
                                    if (termsConfig?.padding?.start ?: 0 > 0) DensityUtil.dp2Px(termsConfig?.padding?.start ?: 0) else marginValue
                                it.marginEnd =
                                    if (termsConfig?.padding?.end ?: 0 > 0) DensityUtil.dp2Px(termsConfig?.padding?.end ?: 0) else marginValue
                                it.bottomMargin =
                                    if (termsConfig?.padding?.bottom ?: 0 > 0) DensityUtil.dp2Px(
                                        termsConfig?.padding?.bottom ?: 0
                                    ) else marginValue * 3
                                terms.layoutParams = it
                            }
                            confirmTermsView = terms
                        }
                        // Unlike the configured paddings, marginBottom is applied as pixels, with
                        // no dp conversion.
                        if (marginBottom != -1) {
                            confirmTermsView?.let { terms ->
                                val existLayoutParams = terms.layoutParams as LayoutParams
                                existLayoutParams.bottomMargin = marginBottom
                                terms.layoutParams = existLayoutParams
                            }
                        }
                        confirmTermsView?.apply {
                            // Text color follows darkBackground: the configured color string for
                            // that background if present, otherwise white on dark and black on
                            // light. Color.parseColor throws IllegalArgumentException for a string
                            // it cannot parse.
                            textSize = termsConfig?.textSize ?: 14f
                            val textColorValue = if (darkBackground) {
                                if (!termsConfig?.textColors?.darkBackground.isNullOrEmpty()) {
                                    Color.parseColor(termsConfig?.textColors?.darkBackground)
                                } else {
                                    ContextCompat.getColor(activity, android.R.color.white)
                                }
                            } else {
                                if (!termsConfig?.textColors?.lightBackground.isNullOrEmpty()) {
                                    Color.parseColor(termsConfig?.textColors?.lightBackground)
                                } else {
                                    ContextCompat.getColor(activity, android.R.color.black)
                                }
                            }
                            setTextColor(textColorValue)
                            movementMethod = LinkMovementMethod.getInstance()
                            val highlight = termsConfig?.textColors?.highlight
                            // Highlight color for the clickable terms, with a fixed default when
                            // none is configured.
                            val termColor =
                                if (!highlight.isNullOrEmpty()) {
                                    highlight
                                } else {
                                    "#229CE9"
                                }
                            val termColorValue = Color.parseColor(termColor)
                            val builder = SpannableStringBuilder(confirmContent)
                            // Each term is linked at its first occurrence only, found by indexOf;
                            // a term missing from the content is skipped. Example: a 7-character
                            // term found at index 20 spans 20 to 27.
                            clickableTerms.forEach { item ->
                                val termStart = confirmContent.indexOf(item.term)
                                if (termStart >= 0) {
                                    builder.setSpan(
                                        ClickSpan(termColorValue, false, ConfirmTermsOpenWebAction(activity, item)),
                                        termStart, termStart + item.term.length, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE
                                    )
                                }
                            }
                            text = builder
                        }
                        // Detaching first lets the reused view move to a new activity, since
                        // addView throws when a view already has a parent.
                        CommonFunctionUtils.removeViewInParent(confirmTermsView)
                        CommonFunctionUtils.getActivityRootView(activity)?.addView(confirmTermsView)
                    }
                }
            }
        }
    }

    /**
     * Removal is posted to the view's queue so it runs on the UI thread. The reference is dropped
     * at once, so the next show builds a fresh view.
     */
    fun hideConfirmTermsView() {
        if (confirmTermsViewAlreadyShow) {
            confirmTermsViewAlreadyShow = false
            confirmTermsView?.let {
                it.post {
                    CommonFunctionUtils.removeViewInParent(it)
                }
            }
            confirmTermsView = null
        }
    }

    /**
     * Called by changeConfigDownLoadStatus once every module flag is true.
     */
    abstract fun configDownloadDone()

    /**
     * Sets checkNetwork from preferences, defaulting to the check_network resource, then downloads
     * the package's config file. If the file has a basic object, its check_network value
     * overwrites and saves the flag; a basic object without the key yields false. On success or
     * failure, the dialog setting is then applied to the current activity if it is still alive.
     */
    private fun getCheckNetworkOrNotFromNet(context: Context, packageName: String) {
        LogUtils.i(logTag, "start download config, package name:$packageName")
        val cacheValue = context.getString(R.string.check_network)
        Log.i(logTag, "check network cacheValue:$cacheValue")
        checkNetwork = SpUtils.getBoolean("checkNetwork", "true" == cacheValue)
        // The URL is sdkDownloadPath with the file name 'config'.
        OkHttpHelper.sendGetRequest(
            String.format(sdkDownloadPath, downloadPathSuffix, packageName, "config", downloadFileSuffix),
            emptyMap(),
            object : RequestCallback {
                override fun onResponse(success: Boolean, responseBody: ResponseBody?) {
                    LogUtils.i(logTag, "download config onResponse success:$success")
                    if (success && responseBody != null) {
                        try {
                            // An IOException from reading the body or a JSONException from parsing
                            // is logged and leaves checkNetwork unchanged.
                            StringUtils.replaceStringBlank(responseBody.string())?.let {
                                val rsConfigJsonObj = JSONObject(it)
                                val basicJsonObj = rsConfigJsonObj.optJSONObject("basic")
                                if (null != basicJsonObj) {
                                    LogUtils.i(logTag, "basicJsonObj:$basicJsonObj")
                                    checkNetwork = basicJsonObj.optBoolean("check_network")
                                    SpUtils.put("checkNetwork", checkNetwork)
                                }
                            }
                        } catch (e: IOException) {
                            e.printStackTrace()
                        } catch (e: JSONException) {
                            e.printStackTrace()
                        }
                    }
                    // By the time the response arrives, currentActivity may be finishing or
                    // destroyed, so such an activity maps to null and is skipped.
                    currentActivity?.let { activity ->
                        if (activity.isFinishing || activity.isDestroyed) {
                            null
                        } else {
                            activity
                        }
                    }?.let {
                        initCheckNetworkDialogSetting(it)
                    }
                }

                override fun onFailure(errorMessage: String?) {
                    LogUtils.e(logTag, "download config onFailure errorMessage:$errorMessage")
                    currentActivity?.let { activity ->
                        if (activity.isFinishing || activity.isDestroyed) {
                            null
                        } else {
                            activity
                        }
                    }?.let {
                        initCheckNetworkDialogSetting(it)
                    }
                }

            })
    }

    /**
     * Loads the terms config, preferring the copy saved in inner storage and falling back to the
     * bundled asset, then starts the network download with the stored text.
     */
    private fun handleTermsConfig(context: Context, packageName: String) {
        AssetsUtils.readJsonFile(context, "$configFileName.json").also { local ->
            (InnerFileUtils.readFileFromInnerSpace(context, null, "$configFileName.json")
                ?: "").also {
                try {
                    // The stored text is used only if it is non-blank and not the literal string
                    // null; otherwise the asset is used. If the chosen text fails to parse, the
                    // asset is tried, and if that fails too, termsConfig keeps its previous value.
                    termsConfig = gson.fromJson(if (it.isNotEmpty() && !it.isBlank() && "null" != it) it else local, TermsConfig::class.java)
                } catch (e: JsonSyntaxException) {
                    e.printStackTrace()
                    try {
                        termsConfig = gson.fromJson(local, TermsConfig::class.java)
                    } catch (e: JsonSyntaxException) {
                        e.printStackTrace()
                    }
                }
                // The remote file name is downloadTag followed by game_terms_config, and the
                // stored text is passed along with the URL.
                getTermsConfigFromNet(
                    context, String.format(
                        sdkDownloadPath,
                        downloadPathSuffix,
                        packageName,
                        String.format("%sgame_terms_config", downloadTag),
                        downloadFileSuffix
                    ), it
                )
            }
        }
    }

    /**
     * Response handling belongs to TermsConfigCallback, which receives the stored text, this
     * controller and the context.
     */
    private fun getTermsConfigFromNet(context: Context, downloadPath: String, termsConfigFromStorage: String) {
        LogUtils.i("SupportTerms", "start download terms config downloadPath:$downloadPath")
        OkHttpHelper.sendGetRequest(downloadPath, emptyMap(), TermsConfigCallback(
            termsConfigFromStorage, this, context
        ))
    }

    /**
     * Creates the manager, handler and callback once each, reuses them on later calls, and then
     * registers the callback.
     */
    private fun initNetworkCheckSetting(context: Context) {
        if (null == connectivityManager) {
            connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
        }
        if (null == networkHandler) {
            networkHandler = Handler(Looper.myLooper() ?: Looper.getMainLooper())
        }
        if (null == networkCallback) {
            networkCallback = object : ConnectivityManager.NetworkCallback() {

                // Any capability change triggers an immediate recheck that shows or hides the
                // dialog.
                override fun onCapabilitiesChanged(
                    network: Network, networkCapabilities: NetworkCapabilities,
                ) {
                    super.onCapabilitiesChanged(network, networkCapabilities)
                    LogUtils.i(logTag, "onCapabilitiesChanged")
                    networkStillConnected()
                }

                // The delayed recheck runs on networkHandler's looper, not on the thread that
                // delivers the callback.
                override fun onLost(network: Network) {
                    super.onLost(network)
                    LogUtils.i(logTag, "onLost")
                    // re-check the connection after a short delay
                    networkHandler?.postDelayed({
                        networkStillConnected()
                    }, 500)
                }

            }
        }
        registerNetworkCallback()
    }

    /**
     * Shows the dialog only when it exists, has a live owner activity and is not already showing.
     * After show, the width is set to 95% of the screen, so 1080 px gives 1026 px.
     * BadTokenException, thrown when the owner window is gone, is caught.
     */
    private fun showConnectNetworkDialog() {
        networkConnectDialog?.let { dialog ->
            dialog.ownerActivity?.let { activity ->
                LogUtils.i(
                    logTag,
                    "ownerActivity componentName:${activity.componentName}, isFinishing:${activity.isFinishing}, isDestroyed:${activity.isDestroyed}"
                )
                if (!activity.isFinishing && !activity.isDestroyed) {
                    if (!dialog.isShowing) {
                        activity.runOnUiThread {
                            try {
                                dialog.show()
                                dialog.window?.attributes?.let {
                                    it.width = (activity.resources.displayMetrics.widthPixels * 0.95).toInt()
                                    it.gravity = Gravity.CENTER
                                    dialog.window?.attributes = it
                                }
                            } catch (e: WindowManager.BadTokenException) {
                                e.printStackTrace()
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Dismisses the dialog on the owner's UI thread; does nothing without a dialog or an owner, or
     * while the dialog is hidden.
     */
    private fun dismissConnectNetworkDialog() {
        networkConnectDialog?.let { dialog ->
            dialog.ownerActivity?.let { activity ->
                if (dialog.isShowing) {
                    activity.runOnUiThread {
                        dialog.dismiss()
                    }
                }
            }
        }
    }

    /**
     * Decides connectivity and shows or hides the dialog. From API 23 the active network must
     * report both INTERNET and VALIDATED, so a network that has not passed the system's validation
     * counts as down; older versions use NetworkInfo.isConnected. No manager or no active network
     * counts as disconnected.
     */
    private fun networkStillConnected() {
        val connect = connectivityManager?.let {
            if (Build.VERSION.SDK_INT >= 23) {
                it.activeNetwork?.let { network ->
                    it.getNetworkCapabilities(network)?.let { networkCapabilities ->
                        networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                                && networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
                    }
                } ?: false
            } else {
                it.activeNetworkInfo?.let { networkInfo ->
                    networkInfo.isConnected
                } ?: false
            }
        } ?: false
        LogUtils.i(logTag,  "networkStillConnected:$connect")
        if (connect) {
            dismissConnectNetworkDialog()
        } else {
            showConnectNetworkDialog()
        }
    }

    /**
     * Unregisters only when the flag records a registration, clearing the flag first so a second
     * call does nothing. Exceptions from the manager are logged.
     */
    private fun unRegisterNetworkCallback() {
        networkCallback?.let {
            if (hadRegisterNetworkCallback) {
                hadRegisterNetworkCallback = false
                try {
                    LogUtils.i(logTag,"unRegisterNetworkCallback")
                    connectivityManager?.unregisterNetworkCallback(it)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * Registers the callback at most once, setting the flag before the call. On the newer versions
     * checked here, the request's default capabilities are cleared, so the callback reports on any
     * network rather than only those the default request matches.
     */
    private fun registerNetworkCallback() {
        LogUtils.i(logTag,  "registerNetworkCallback hadRegisterNetworkCallback:$hadRegisterNetworkCallback")
        connectivityManager?.let { manager ->
            networkCallback?.let { callback ->
                try {
                    if (!hadRegisterNetworkCallback) {
                        hadRegisterNetworkCallback = true
                        NetworkRequest.Builder().apply {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                                clearCapabilities()
                            }
                        }.let {
                            manager.registerNetworkCallback(it.build(), callback)
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * Does nothing unless checkNetwork is set. Otherwise it ensures monitoring is registered and,
     * when the dialog belongs to a different activity, replaces it with a non-cancelable dialog
     * owned by this activity. It then checks connectivity to show or hide the dialog.
     */
    private fun initCheckNetworkDialogSetting(activity: Activity) {
        if (checkNetwork) {
            initNetworkCheckSetting(activity)
            if (networkConnectDialog?.ownerActivity != activity) {
                activity.runOnUiThread {
                    dismissConnectNetworkDialog()
                    networkConnectDialog = null
                    // The ok button opens wireless settings and falls back to general settings if
                    // that throws, for example when no activity handles the intent. The cancel
                    // button finishes all activities through the mall SDK.
                    networkConnectDialog = AlertDialog.Builder(activity, R.style.AppcompatDialogStyle)
                        .setTitle("Network Error")
                        .setMessage("Network connection abnormal, please check the network.")
                        .setCancelable(false)
                        .setPositiveButton("ok") { _, _ ->
                            try {
                                currentActivity?.startActivity(Intent(Settings.ACTION_WIRELESS_SETTINGS))
                            } catch (e: Exception) {
                                e.printStackTrace()
                                currentActivity?.startActivity(Intent(Settings.ACTION_SETTINGS))
                            }
                        }
                        .setNegativeButton("cancel") { dialog, _ ->
                            finishAllActivity()
                            dialog.dismiss()
                        }.create()
                    networkConnectDialog?.setOwnerActivity(activity)
                    networkConnectDialog?.setCanceledOnTouchOutside(false)
                }
                // runOnUiThread runs the block immediately only when already on the UI thread;
                // from any other thread it is queued, so this check may see the previous dialog.
                networkStillConnected()
            }
        }
    }

    /**
     * The canXBeShow methods ask SupportAdvertiseSdk.canAdBeShow, and the isXReady properties ask
     * isAdReady, for the matching ad type; their results come entirely from the advertise SDK.
     */
    fun canInterstitialAdBeShow(): Boolean {
        return SupportAdvertiseSdk.canAdBeShow(AdvertiseType.AD_TYPE_INTERSTITIAL)
    }

    fun canBannerAdBeShow(): Boolean {
        return SupportAdvertiseSdk.canAdBeShow(AdvertiseType.AD_TYPE_BANNER)
    }

    fun canFloatAdBeShow(): Boolean {
        return SupportAdvertiseSdk.canAdBeShow(AdvertiseType.AD_TYPE_FLOAT_AD)
    }

    fun canRewardedVideoAdBeShow(): Boolean {
        return SupportAdvertiseSdk.canAdBeShow(AdvertiseType.AD_TYPE_REWARDED_VIDEO)
    }

    val isInterstitialReady: Boolean
        get() = SupportAdvertiseSdk.isAdReady(AdvertiseType.AD_TYPE_INTERSTITIAL)

    val isBannerReady: Boolean
        get() = SupportAdvertiseSdk.isAdReady(AdvertiseType.AD_TYPE_BANNER)

    val isFloatAdReady: Boolean
        get() = SupportAdvertiseSdk.isAdReady(AdvertiseType.AD_TYPE_FLOAT_AD)

    val isRewardedVideoReady: Boolean
        get() = SupportAdvertiseSdk.isAdReady(AdvertiseType.AD_TYPE_REWARDED_VIDEO)

    val isCrossPromotionReady: Boolean
        get() = SupportAdvertiseSdk.isAdReady(AdvertiseType.AD_TYPE_CROSS_PROMOTION)

    /**
     * The show, load and hide methods forward directly to SupportAdvertiseSdk, and a null
     * placement is passed through unchanged.
     */
    fun showBanner(placement: String? = null) {
        SupportAdvertiseSdk.showBanner(placement)
    }

    fun showRewardedVideo(placement: String? = null) {
        SupportAdvertiseSdk.showRewardedVideo(placement)
    }

    fun reloadBanner() {
        SupportAdvertiseSdk.loadBannerAd()
    }

    fun reloadRewardedVideoAd() {
        SupportAdvertiseSdk.loadRewardedVideoAd()
    }

    fun reloadInterstitialAd() {
        SupportAdvertiseSdk.loadInterstitialAd()
    }

    fun reloadFloatAd() {
        SupportAdvertiseSdk.loadFloatAd()
    }

    fun showInterstitial(placement: String? = null) {
        SupportAdvertiseSdk.showInterstitial(placement)
    }

    /**
     * This overload takes only the placement. The other overload gives leftOrigin no default, so a
     * one-argument call resolves here.
     */
    fun showFloatAd(placement: String) {
        SupportAdvertiseSdk.showFloatAd(placement)
    }

    fun showFloatAd(
        placement: String,
        width: Int = 0,
        height: Int = 0,
        x: Float = 0f,
        y: Float = 0f,
        leftOrigin: Boolean
    ) {
        SupportAdvertiseSdk.showFloatAd(placement, width, height, x, y, leftOrigin)
    }

    fun hideFloatAd() {
        SupportAdvertiseSdk.hideFloatAd()
    }

    /**
     * The defaults of -1 for x and y are passed to the advertise SDK as given.
     */
    fun showCrossPromotionAd(x: Float = -1f, y: Float = -1f, leftOrigin: Boolean = true) {
        SupportAdvertiseSdk.showCrossPromotionAd(x, y, leftOrigin)
    }

    fun hideCrossPromotionAd() {
        SupportAdvertiseSdk.hideCrossPromotionAd()
    }

    fun hideBanner() {
        SupportAdvertiseSdk.hideBanner()
    }

    /******************************************************* Tripartite Sdk *****************************************************************************/

    /**
     * request review
     * only for Google Play
     */
    fun startGoogleReview(activity: Activity) {
        SupportMallSdk.startGoogleReview(activity)
    }

    fun checkGoogleUpdate(activity: Activity) {
        SupportMallSdk.checkGoogleUpdate(activity)
    }

    /**
     * The network dialog's cancel button also uses this.
     */
    fun finishAllActivity() {
        SupportMallSdk.finishAllActivity()
    }

    fun createUpdateAlertDialog(activity: Activity) {
        SupportMallSdk.createUpdateAlertDialog(activity)
    }

    /**
     * get information of available goods
     */
    fun getAvailableGoods(): List<SupportAvailableGoods> {
        // The web getAvailableGoods bridge uses this list and answers only when it is non-empty.
        return SupportPaySdk.getAvailableGoods()
    }

    /**
     * get information of goods by goodsId
     */
    fun getGoodByGoodsId(goodsId: String): SupportAvailableGoods? {
        // Returns null for an unknown id, which the web pay bridge turns into 'Product does not
        // exist'.
        return SupportPaySdk.getGoodByGoodsId(goodsId)
    }

    /**
     * consume order id of product
     */
    fun consumeOrder(cpOrderId: String, payType: String) {
        SupportPaySdk.consumeOrder(cpOrderId, payType)
    }

    /**
     * initiate a request to pay for a product
     */
    fun initiatePayment(goodInfo: SupportAvailableGoods) {
        // The web pay bridge calls this after setting orderNum on the goods object.
        SupportPaySdk.initiatePayment(goodInfo)
    }

    /**
     * query identifier and status of unconsumed orders;
     */
    fun queryUnConsumeOrder() {
        SupportPaySdk.queryUnConsumeOrder()
    }

    /**
     * check whether the pay module is enabled
     */
    val isPayModuleEnable: Boolean
        get() = SupportPaySdk.isPayModuleEnable()

    /**
     * Obtain product price symbols of different countries based on currency encoding
     * currencyCode - 3 letter iso currency code
     * return - Money symbol, for example, return $ for USD
     */
    fun getCurrencySymbolByCurrencyCode(currencyCode: String): String {
        return SupportPaySdk.getCurrencySymbolByCurrencyCode(currencyCode)
    }

    fun login(loginMediation: SupportLoginMediation) {
        // The login result arrives later through innerLoginListener, not as a return value.
        SupportLoginSdk.tripartiteLogin(loginMediation)
    }

    fun logout(loginMediation: SupportLoginMediation) {
        SupportLoginSdk.tripartiteLogout(loginMediation)
    }

    fun isCurrentLogin(loginMediation: SupportLoginMediation): Boolean {
        // when is used as an expression here, so it must cover every SupportLoginMediation
        // constant; adding a constant without a branch will not compile.
        return when (loginMediation) {
            SupportLoginMediation.GOOGLE_LOGIN -> {
                SupportLoginSdk.isGoogleCurrentLogin()
            }
            SupportLoginMediation.FACEBOOK_LOGIN -> {
                SupportLoginSdk.isFacebookCurrentLogin()
            }
        }
    }

    fun getLoginUserInfo(loginMediation: SupportLoginMediation): SupportUserInfo? {
        return SupportLoginSdk.getCurrentLoginUserInfo(loginMediation)
    }

    fun shareVideo(shareMediation: SupportShareMediation, shareVideo: SupportShareVideo) {
        // Share results arrive through innerShareListener and are also relayed to JavaScript.
        SupportShareSdk.shareVideo(shareMediation, shareVideo)
    }

    fun sharePhotos(shareMediation: SupportShareMediation, sharePhotos: List<SupportSharePhoto>) {
        SupportShareSdk.sharePhotos(shareMediation, sharePhotos)
    }

    fun shareMultipleMedium(shareMediation: SupportShareMediation, shareMedium: List<SupportShareMedium>) {
        SupportShareSdk.shareMultipleMedium(shareMediation, shareMedium)
    }

    fun shareLink(shareMediation: SupportShareMediation, shareLink: SupportShareLink) {
        SupportShareSdk.shareLink(shareMediation, shareLink)
    }

    /**
     * track event
     */
    fun trackEvent(eventName: String, params: Map<String, Any>? = null) {
        // Every tracking event in this class, including milestone and init events, goes through
        // this method.
        SupportTrackSdk.trackEvent(eventName, params)
    }

    private fun trackSdkInitSuccessEvent(sdkMediationName: String) {
        // For a mediation whose name prints as X, this tracks XSdkInitSuccess.
        trackEvent("$sdkMediationName" + "SdkInitSuccess")
    }

    private fun trackStartInitSdkEvent(sdkMediationName: String) {
        // For a mediation whose name prints as X, this tracks StartInitXSdk.
        trackEvent("StartInit$sdkMediationName" + "Sdk")
    }

    fun setUserProperty(params: Map<String, Any>) {
        SupportTrackSdk.setUserProperty(params)
    }

    fun setUserId(userId: String) {
        // Stores the id in preferences only; this method does not send it to the tracking SDK.
        SpUtils.put("set_user_id", userId)
    }

    /**
     * Shares a picture sent by the web layer as a base64 data URI through the platform share
     * sheet. It returns silently when there is no current activity. A picture that is not a data:
     * URI containing base64, or that fails to save or to build, is only logged.
     */
    @Throws(IOException::class)
    fun jsShareBase64(picRes: String, gifRes: String?, videoRes: String?) {
        LogUtils.i(logTag, "jsShareBase64 picRes:$picRes, gifRes:$gifRes, videoRes:$videoRes")
        val activity = currentActivity ?: return
        if (picRes.isBlank() || picRes.isBlank()) return
        // Example: data:image/png;base64,AAAA qualifies, while a plain https URL does not.
        if (picRes.startsWith("data:") && picRes.contains("base64,")) {
            val picUri = InnerFileUtils.saveBase64Image(activity, picRes)
            LogUtils.e("SupportAdvertise", "Call share pic uri :$picUri")
            if (picUri != null) {
                try {
                    val sharePhoto = SupportSharePhoto.Builder()
                        .setPhotoUri(picUri)
                        .setUserGenerated(false)
                        .build()
                    sharePhotos(
                        SupportShareMediation.ANDROID_SHARE_SHEET,
                        arrayListOf(sharePhoto)
                    )
                } catch (e: Exception) {
                    LogUtils.e("SupportAdvertise", "Call share failed, exception:${e.message}")
                    e.printStackTrace()
                }
            } else {
                LogUtils.e("SupportAdvertise", "Call share failed because picUri is null")
            }
        } else {
            LogUtils.e("SupportAdvertise", "Call share failed because picRes is not a base64 string")
        }
    }

    fun openWebView(openUrl: String) {
        // Does nothing when no activity has been resumed yet.
        SupportAdvertiseSdk.openWebView(currentActivity ?: return, openUrl)
    }

    /**
     * request user's consent
     */
    fun showConsentForm() {
        // Does nothing when no activity has been resumed yet.
        SupportAdvertiseSdk.showConsentForm(currentActivity ?: return)
    }

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Forwards every result to pay, mall, login and share in that order.
        SupportPaySdk.onActivityResult(requestCode, resultCode, data)
        SupportMallSdk.onActivityResult(requestCode, resultCode, data)
        SupportLoginSdk.onActivityResult(requestCode, resultCode, data)
        SupportShareSdk.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Forwards the permission request result to the notification module
     */
    fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        // The result is dropped when no activity has been resumed yet.
        currentActivity?.let {
            SupportNotificationSdk.onRequestPermissionsResult(it, requestCode, permissions, grantResults)
        }
    }

    /**
     * Wall-clock time in milliseconds, read through Calendar.
     */
    fun getCurrentTimeMillis() = Calendar.getInstance().timeInMillis

    /**
     * A null or blank format uses DateUtils.DATE_FORMATTER_FULL_PATTERN. An invalid pattern makes
     * SimpleDateFormat throw IllegalArgumentException and also falls back to it. Custom patterns
     * use the default locale.
     */
    fun getCurrentTimeByFormat(formatStr: String? = null): String {
        val now = Calendar.getInstance().time
        return if (formatStr.isNullOrEmpty() || formatStr.isBlank()) {
            DateUtils.DATE_FORMATTER_FULL_PATTERN.format(now)
        } else {
            try {
                SimpleDateFormat(formatStr).format(now)
            } catch (e: IllegalArgumentException) {
                e.printStackTrace()
                DateUtils.DATE_FORMATTER_FULL_PATTERN.format(now)
            }
        }
    }

    /**
     * get current language based on ISO 639 alpha-2 or alpha-3 language codes.
     */
    fun getCurrentLanguage(): String {
        return getLocale().language
    }

    /**
     * get current language based on ISO 639-2 alpha-3 language code. For example "fra" for french.
     */
    fun getCurrentLanguageIso3Code(): String {
        // isO3Language throws MissingResourceException when the language has no three-letter code.
        return getLocale().isO3Language
    }

    /**
     * Reads the first locale of the system-wide configuration, not the app's own resources, so an
     * in-app locale override is not reflected. Falls back to Locale.getDefault when the list is
     * empty.
     */
    private fun getLocale(): Locale {
        val locales = ConfigurationCompat.getLocales(Resources.getSystem().configuration)
        return if (locales.isEmpty || locales[0] == null) {
            Locale.getDefault()
        } else {
            locales[0]!!
        }
    }

    /**
     * Helper class names come from the supportlib_publication_sdk string, parsed as a JSON array,
     * unless that string is 'not set', in which case the string-array resource of the same name is
     * used. A malformed JSON string is logged and injects nothing.
     */
    private fun parseTripartiteSdkPackageName(context: Context) {
        val supportlibPublicationSdk = context.resources.getString(R.string.supportlib_publication_sdk)
        if (supportlibPublicationSdk != "not set") {
            try {
                val supportlibPublicationSdkArray = JSONArray(supportlibPublicationSdk)
                val length = supportlibPublicationSdkArray.length()
                for (i in 0 until length) {
                    injectTripartiteSdk(supportlibPublicationSdkArray.getString(i))
                }
            } catch (e: Exception) {
                Log.e("SupportPublication", "parse tripartite sdk package name failed due to ${e.message}")
                e.printStackTrace()
            }
        } else {
            val tripartiteSdkNames = context.resources.getStringArray(R.array.supportlib_publication_sdk)
            for (tripartiteSdkName in tripartiteSdkNames) {
                injectTripartiteSdk(tripartiteSdkName)
            }
        }
    }

    /**
     * Instantiates the class by reflection through its no-argument constructor and hands the
     * instance, under its class name, to the advertise, track and pay SDKs. A missing,
     * inaccessible or non-instantiable class is logged and skipped; any other exception propagates
     * to the caller.
     */
    private fun injectTripartiteSdk(className: String) {
        try {
            val tripartiteSdkHelperClass: Class<*> = Class.forName(className)
            LogUtils.i("SupportPublication", "tripartiteSdkHelperClass:$tripartiteSdkHelperClass")
            val tripartiteSdkHelperObject = tripartiteSdkHelperClass.newInstance()
            // advertise publication
            SupportAdvertiseSdk.injectPublicationAdvertiseTripartiteSdk(className, tripartiteSdkHelperObject)
            // track publication
            SupportTrackSdk.injectPublicationTrackTripartiteSdk(className, tripartiteSdkHelperObject)
            // pay publication
            SupportPaySdk.injectPublicationPayTripartiteSdk(className, tripartiteSdkHelperObject)
        } catch (e: ClassNotFoundException) {
            LogUtils.e("SupportPublication", "injectTripartiteSdkHelper error:${e.message}")
            Log.e("SupportPublication", "Tripartite sdk is not imported")
        } catch (e: IllegalAccessException) {
            LogUtils.e("SupportPublication", "injectTripartiteSdkHelper error:${e.message}")
            Log.e("SupportPublication", "Tripartite sdk is not imported")
        } catch (e: InstantiationException) {
            LogUtils.e("SupportPublication", "injectTripartiteSdkHelper error:${e.message}")
            Log.e("SupportPublication", "Tripartite sdk is not imported")
        }
    }

    /**
     * Called from innerPayListener before the same list is pushed to JavaScript.
     */
    abstract fun unConsumeOrderChange(supportUnConsumeOrders: List<SupportUnConsumeOrder>)

    /**
     * Called before the PAY_CONSUME JavaScript success callback.
     */
    abstract fun consumeOrderSucceed(cpOrderId: String)

    /**
     * Called before the PAY_CONSUME JavaScript failure callback; errorMessage may be null.
     */
    abstract fun consumeOrderFailed(cpOrderId: String, errorMessage: String?)

    /**
     * Called from innerPayListener before the same list is pushed to JavaScript.
     */
    abstract fun availableGoodsChange(supportAvailableGoods: List<SupportAvailableGoods>)

    /**
     * Called for every successful payment; h5 orders are also reported to JavaScript afterwards.
     */
    abstract fun paidSuccess(cpOrderId: String, sdkOrderId: String, quantity: Int, payType: String)

    /**
     * Called for every failed payment before any JavaScript relay.
     */
    abstract fun paidFailed(cpOrderId: String, sdkOrderId: String, payType: String, errorMessage: String)

    /**
     * Called for every cancelled payment before any JavaScript relay.
     */
    abstract fun cancelPay(cpOrderId: String)

    /**
     * Called only by innerPayListener, with no JavaScript relay.
     */
    abstract fun subscriptionStatusChange(cpOrderId: String, available: Boolean)

    /**
     * Forwarded from payInitListener.onPayModuleEnable.
     */
    abstract fun payModuleEnable(enable: Boolean)

    /**
     * Called before the ad SdkInitSuccess event is tracked.
     */
    abstract fun polymerizationAdInitSuccess()

    /**
     * Called on cross promotion init success, with no tracking event.
     */
    abstract fun crossPromotionInitSuccess()

    /**
     * Called before the reward counter is increased, so during this call the saved count does not
     * yet include this reward.
     */
    abstract fun adRewarded(advertiseType: AdvertiseType, advertisePlacement: AdvertisePlacement?)

    /**
     * This hook and the three after it are direct forwards from innerAdStatusListener with no
     * other side effects.
     */
    abstract fun adShowError(advertiseType: AdvertiseType, errorCode: Int, errorMessage: String?)

    abstract fun adClick(advertiseType: AdvertiseType)

    abstract fun adClosed(advertiseType: AdvertiseType)

    abstract fun adOpened(advertiseType: AdvertiseType)

    abstract fun adAvailableChange(advertiseType: AdvertiseType, available: Boolean)

    /**
     * Called only when GOOGLE_PLAY review init succeeds.
     */
    abstract fun googleReviewSdkInitSuccess()

    /**
     * Called only when GOOGLE_PLAY update init succeeds.
     */
    abstract fun googleUpdateSdkInitSuccess()

    /**
     * Called after the FACEBOOK_LOGIN success event is tracked.
     */
    abstract fun facebookLoginSdkInitSuccess()

    /**
     * Called after the GOOGLE_LOGIN success event is tracked.
     */
    abstract fun googleLoginSdkInitSuccess()

    /**
     * Called only for the FACEBOOK share mediation, after its success event is tracked.
     */
    abstract fun facebookShareSdkInitSuccess()

    /**
     * Login hooks have no JavaScript relay.
     */
    abstract fun loginSuccess(supportUserInfo: SupportUserInfo, supportLoginMediation: SupportLoginMediation)

    abstract fun loginFailed(supportLoginMediation: SupportLoginMediation, errorMessage: String)

    abstract fun loginCanceled(supportLoginMediation: SupportLoginMediation)

    /**
     * Share hooks run before the JavaScript SHARE callback.
     */
    abstract fun shareSuccess(supportShareMediation: SupportShareMediation)

    abstract fun shareFailed(supportShareMediation: SupportShareMediation, errorMessage: String)

    abstract fun shareCanceled(supportShareMediation: SupportShareMediation)

    /**
     * Called from innerReviewListener when a review completes.
     */
    abstract fun reviewComplete()
}
