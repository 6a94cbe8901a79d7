/*
 * Exposes one private CommonSdkController to a Java game. Each static method forwards to it and
 * fills in fixed values where the game gives none. The controller's ad and login hooks are
 * converted into MiniGameAdType, Placement, UserInfo and LoginMediation and passed to whichever
 * listener is set at that moment. The pay, share and review hooks and the init-success hooks have
 * empty bodies, so those events go no further. Set both listeners before init, because a hook that
 * fires while its listener is null is dropped.
 */
package com.tallanex.minicloudsdk

import android.app.Application
import android.content.Intent
import android.view.MotionEvent
import com.mibeno.advertise.config.advertise.AdvertisePlacement
import com.mibeno.advertise.config.advertise.AdvertiseType
import com.mibeno.basic.controller.CommonSdkController
import com.mibeno.common.utils.LogUtils
import com.mibeno.login.config.login.SupportUserInfo
import com.mibeno.login.constant.enumeration.SupportLoginMediation
import com.mibeno.pay.config.pay.SupportAvailableGoods
import com.mibeno.pay.config.pay.SupportUnConsumeOrder
import com.mibeno.share.constant.enumeration.SupportShareMediation
import com.tallanex.minicloudadvertise.ad.MiniGameAdType
import com.tallanex.minicloudadvertise.ad.Placement
import com.tallanex.minicloudadvertise.listener.AdStatusListener
import com.tallanex.minigamelogin.listener.MiniGameLoginListener
import com.tallanex.minigamelogin.login.LoginMediation
import com.tallanex.minigamelogin.login.UserInfo
import kotlin.jvm.JvmStatic

/**
 * The game's entry to the SDK: static calls for Java, handed on to its own CommonSdkController,
 * whose hooks reach the game's listeners as the API types.
 */
object MiniGameSdk {
    private const val TAG = "MiniGameSdk"

    @JvmStatic
    var adStatusListener: AdStatusListener? = null

    @JvmStatic
    var loginListener: MiniGameLoginListener? = null

    /**
     * Matches by integer value; first throws NoSuchElementException when no MiniGameAdType has the
     * AdvertiseType's value.
     */
    private fun adType(advertiseType: AdvertiseType) = MiniGameAdType.values().first { it.toInt() == advertiseType.toInt() }

    /**
     * Carries the mediation's string and int over unchanged, so the game receives the same name
     * that supportLoginMediation matches on.
     */
    private fun loginMediation(mediation: SupportLoginMediation) = LoginMediation(mediation.toString(), mediation.toInt())

    /**
     * Matches by name only, so the int in the game's LoginMediation plays no part. An unknown name
     * makes first throw NoSuchElementException back to the caller of login or isCurrentLogin.
     */
    private fun supportLoginMediation(mediation: LoginMediation) =
        SupportLoginMediation.values().first { it.toString() == mediation.mediationName }

    /**
     * Created with TAG when MiniGameSdk is first used; the overrides below are the hooks the
     * controller calls back.
     */
    private val controller = object : CommonSdkController(TAG) {
        override fun configDownloadDone() = LogUtils.i(TAG, "configDownloadDone")

        override fun unConsumeOrderChange(supportUnConsumeOrders: List<SupportUnConsumeOrder>) {}

        override fun consumeOrderSucceed(cpOrderId: String) {}

        override fun consumeOrderFailed(cpOrderId: String, errorMessage: String?) {}

        override fun availableGoodsChange(supportAvailableGoods: List<SupportAvailableGoods>) {}

        override fun paidSuccess(cpOrderId: String, sdkOrderId: String, quantity: Int, payType: String) {}

        override fun paidFailed(cpOrderId: String, sdkOrderId: String, payType: String, errorMessage: String) {}

        override fun cancelPay(cpOrderId: String) {}

        override fun subscriptionStatusChange(cpOrderId: String, available: Boolean) {}

        override fun payModuleEnable(enable: Boolean) {}

        override fun polymerizationAdInitSuccess() {}

        override fun crossPromotionInitSuccess() {}

        override fun adRewarded(advertiseType: AdvertiseType, advertisePlacement: AdvertisePlacement?) {
            // A null placement becomes Placement(0, "", true, "", 0), so onAdRewarded always gets
            // a non-null placement.
            val placement = advertisePlacement?.run { Placement(placementId, placementName, isDefault, rewardName, rewardAmount) }
            adStatusListener?.onAdRewarded(adType(advertiseType), placement ?: Placement(0, "", true, "", 0))
        }

        override fun adShowError(advertiseType: AdvertiseType, errorCode: Int, errorMessage: String?) {
            // A null errorMessage is passed on as an empty string.
            adStatusListener?.onAdShowError(adType(advertiseType), errorCode, errorMessage ?: "")
        }

        override fun adClick(advertiseType: AdvertiseType) {
            adStatusListener?.onAdClick(adType(advertiseType))
        }

        override fun adClosed(advertiseType: AdvertiseType) {
            adStatusListener?.onAdClosed(adType(advertiseType))
        }

        override fun adOpened(advertiseType: AdvertiseType) {
            adStatusListener?.onAdOpened(adType(advertiseType))
        }

        override fun adAvailableChange(advertiseType: AdvertiseType, available: Boolean) {
            adStatusListener?.onAdAvailabilityChanged(adType(advertiseType), available)
        }

        override fun googleReviewSdkInitSuccess() {}

        override fun googleUpdateSdkInitSuccess() {}

        override fun facebookLoginSdkInitSuccess() {}

        override fun googleLoginSdkInitSuccess() {}

        override fun facebookShareSdkInitSuccess() {}

        override fun loginSuccess(supportUserInfo: SupportUserInfo, supportLoginMediation: SupportLoginMediation) {
            // UserInfo takes its fields by position, so this order must match its constructor: id,
            // name, token, access token, photo URL, email, given name, family name.
            val userInfo = supportUserInfo.run {
                UserInfo(userId, userName, userToken, userAccessToken, userPhotoUrl, userEmail, userGivenName, userFamilyName)
            }
            loginListener?.loginSuccess(userInfo, loginMediation(supportLoginMediation))
        }

        override fun loginFailed(supportLoginMediation: SupportLoginMediation, errorMessage: String) {
            loginListener?.loginFailed(loginMediation(supportLoginMediation), errorMessage)
        }

        override fun loginCanceled(supportLoginMediation: SupportLoginMediation) {
            loginListener?.loginCanceled(loginMediation(supportLoginMediation))
        }

        override fun shareSuccess(supportShareMediation: SupportShareMediation) {}

        override fun shareFailed(supportShareMediation: SupportShareMediation, errorMessage: String) {}

        override fun shareCanceled(supportShareMediation: SupportShareMediation) {}

        override fun reviewComplete() {}
    }

    /**
     * MainActivity calls this after setting both listeners, so hooks fired during start-up reach
     * them.
     */
    @JvmStatic
    fun init(application: Application) = controller.init(application, true, false)

    @JvmStatic
    fun dispatchTouchEvent(ev: MotionEvent?) = controller.dispatchTouchEvent(ev)

    @JvmStatic
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) =
        controller.onActivityResult(requestCode, resultCode, data)

    @JvmStatic
    fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) =
        controller.onRequestPermissionsResult(requestCode, permissions, grantResults)

    @JvmStatic
    fun canRewardedVideoAdBeShow() = controller.canRewardedVideoAdBeShow()

    /**
     * No placement name is passed here or in showBanner, whereas showInterstitial takes one from
     * the game.
     */
    @JvmStatic
    fun showRewardedVideo() = controller.showRewardedVideo(null)

    @JvmStatic
    fun canBannerAdBeShow() = controller.canBannerAdBeShow()

    @JvmStatic
    fun showBanner() = controller.showBanner(null)

    @JvmStatic
    fun hideBanner() = controller.hideBanner()

    @JvmStatic
    fun showInterstitial(placement: String?) = controller.showInterstitial(placement)

    @JvmStatic
    fun canFloatAdBeShow() = controller.canFloatAdBeShow()

    /**
     * x is measured from the left edge of the screen.
     */
    @JvmStatic
    fun showFloatAd(width: Int, height: Int, x: Float, y: Float) = controller.showFloatAd("", width, height, x, y, true)

    @JvmStatic
    fun hideFloatAd() = controller.hideFloatAd()

    /**
     * The game can't position this ad, because both coordinates are always -1f.
     */
    @JvmStatic
    fun showCrossPromotionAd() = controller.showCrossPromotionAd(-1f, -1f, true)

    @JvmStatic
    fun hideCrossPromotionAd() = controller.hideCrossPromotionAd()

    @JvmStatic
    fun showConfirmTermsView(darkBackground: Boolean) = controller.showConfirmTermsView(darkBackground, -1)

    @JvmStatic
    fun hideConfirmTermsView() = controller.hideConfirmTermsView()

    /**
     * Events go out without parameters; the controller receives null for them.
     */
    @JvmStatic
    fun trackEvent(eventName: String) = controller.trackEvent(eventName, null)

    @JvmStatic
    fun login(loginMediation: LoginMediation) = controller.login(supportLoginMediation(loginMediation))

    /**
     * MainActivity.fbLoginAuto uses this to ask whether Facebook is the current login.
     */
    @JvmStatic
    fun isCurrentLogin(loginMediation: LoginMediation) = controller.isCurrentLogin(supportLoginMediation(loginMediation))
}
