/*
 * App code calls this facade to set up sharing and to send share requests to a chosen platform. It
 * owns a SupportShareAdapter, registers configuration on it and then initialises it with two
 * internal listeners. These listeners relay each callback to whichever outer listeners are set at
 * that moment, so the outer listeners can be swapped after init. Each share method logs the
 * platform and forwards the content to the adapter, keyed by the platform's string label. The
 * share, activity-change and result calls never check that initShareModule has run.
 */
package com.mibeno.share.helper

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.mibeno.common.utils.LogUtils
import com.mibeno.share.SupportShareSdk
import com.mibeno.share.adapter.SupportShareAdapter
import com.mibeno.share.config.share.SupportShareLink
import com.mibeno.share.config.share.SupportShareMedium
import com.mibeno.share.config.share.SupportSharePhoto
import com.mibeno.share.config.share.SupportShareVideo
import com.mibeno.share.constant.ShareConstant
import com.mibeno.share.constant.enumeration.SupportShareMediation
import com.mibeno.share.listener.ShareInitListener
import com.mibeno.share.listener.SupportShareListener

class ShareHelper(var shareInitListener: ShareInitListener? = null,
                  var shareListener: SupportShareListener? = null) {

    var supportShareAdapter: SupportShareAdapter? = null
        private set

    /**
     * The property initializer above runs first and leaves the adapter null, so this block always
     * creates a fresh adapter. The private setter stops callers from replacing it.
     */
    init {
        if (supportShareAdapter == null) {
            supportShareAdapter = SupportShareAdapter()
        }
    }

    /**
     * Reads shareInitListener at the moment an event arrives; if it is null then, the event is
     * dropped.
     */
    private val innerShareInitListener = object : ShareInitListener {
        override fun onShareSdkInitSuccess(supportShareMediation: SupportShareMediation) {
            this@ShareHelper.shareInitListener?.onShareSdkInitSuccess(supportShareMediation)
        }

        override fun onStartInitSdk(supportShareMediation: SupportShareMediation) {
            this@ShareHelper.shareInitListener?.onStartInitSdk(supportShareMediation)
        }
    }

    /**
     * Same late lookup as above: setting shareListener after init still receives later share
     * outcomes.
     */
    private val innerShareListener = object : SupportShareListener {
        override fun shareCanceled(supportShareMediation: SupportShareMediation) {
            this@ShareHelper.shareListener?.shareCanceled(supportShareMediation)
        }

        override fun shareFailed(supportShareMediation: SupportShareMediation, errorMessage: String) {
            this@ShareHelper.shareListener?.shareFailed(supportShareMediation, errorMessage)
        }

        override fun shareSuccess(supportShareMediation: SupportShareMediation) {
            this@ShareHelper.shareListener?.shareSuccess(supportShareMediation)
        }
    }

    /**
     * 初始化分享模块
     */
    fun initShareModule(context: Context) {
        // Unit is registered before any platform config, whether or not Facebook is enabled.
        supportShareAdapter?.setPolymerizationConfig(Unit)

        // 配置项初始化
        val shareConfig = SupportShareSdk.shareConfig
        // The Facebook config is added only when it is present and enabled; for example,
        // facebook_share with enable=false leaves only the Unit config registered.
        if (shareConfig?.facebook_share != null && shareConfig.facebook_share!!.enable) {
            supportShareAdapter?.setPolymerizationConfig(shareConfig.facebook_share!!)
        }

        // The adapter gets the inner relays, not the outer listeners, which is why reassigning the
        // public listener properties still works.
        supportShareAdapter?.initTripartiteShare(context, innerShareInitListener, innerShareListener)
    }

    fun changeActivity(mediation: SupportShareMediation?, currentActivity: Activity, remove: Boolean) {
        // A null mediation reaches the adapter as a null label instead of a platform name.
        supportShareAdapter?.changeActivity(mediation?.toString(), currentActivity, remove)
    }

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        LogUtils.i(ShareConstant.TAG_SHARE, "ShareHelper activityResult requestCode:" + requestCode + ", resultCode:" + resultCode + ", data:" + data)
        supportShareAdapter?.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * 分享链接
     *
     * @param mediation 平台
     * @param shareLink 分享内容
     */
    fun shareLink(mediation: SupportShareMediation, shareLink: SupportShareLink) {
        LogUtils.i(ShareConstant.TAG_SHARE, "share link mediation:$mediation")
        // The adapter receives the label, not the enum; for example, FACEBOOK becomes
        // "FacebookShare".
        supportShareAdapter?.shareLink(mediation.toString(), shareLink)
    }

    /**
     * 多种文件分享
     *
     * @param mediation   平台
     * @param shareMedium 分享内容
     */
    fun shareMultipleMedium(mediation: SupportShareMediation, shareMedium: List<SupportShareMedium>) {
        LogUtils.i(ShareConstant.TAG_SHARE, "share multiple medium mediation:$mediation")
        supportShareAdapter?.shareMultipleMedium(mediation.toString(), shareMedium)
    }

    /**
     * 图片分享
     *
     * @param mediation   平台
     * @param sharePhotos 分享内容
     */
    fun sharePhotos(mediation: SupportShareMediation, sharePhotos: List<SupportSharePhoto>) {
        LogUtils.i(ShareConstant.TAG_SHARE, "share photo mediation:$mediation")
        supportShareAdapter?.sharePhotos(mediation.toString(), sharePhotos)
    }

    /**
     * 视频分享
     *
     * @param mediation  平台
     * @param shareVideo 要分享的视频内容
     */
    fun shareVideo(mediation: SupportShareMediation, shareVideo: SupportShareVideo) {
        LogUtils.i(ShareConstant.TAG_SHARE, "share video mediation:$mediation")
        supportShareAdapter?.shareVideo(mediation.toString(), shareVideo)
    }
}
