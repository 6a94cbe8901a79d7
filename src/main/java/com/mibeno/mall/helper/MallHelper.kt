/*
 * Wraps a SupportMallAdapter that routes review and update calls to store SDK helpers chosen by a
 * mediation string. initMallModule reads SupportMallSdk.mallConfig and registers each enabled
 * platform config with the adapter. It then starts the adapter's initialization, handing it
 * private forwarding listeners in place of the caller's own. Those forwarders pass init progress
 * and review completion to mallInitListener and reviewListener, which are read at callback time.
 * initMallModule must run before the review and update calls can reach an initialized store SDK.
 */
package com.mibeno.mall.helper

import android.app.Activity
import android.content.Context
import android.content.Intent

import com.mibeno.common.utils.LogUtils
import com.mibeno.mall.SupportMallSdk
import com.mibeno.mall.adapter.SupportMallAdapter
import com.mibeno.mall.config.platform.PlatformGoogleReview
import com.mibeno.mall.config.platform.PlatformGoogleUpdate
import com.mibeno.mall.constant.MallConstant
import com.mibeno.mall.constant.enumeration.MallMediation
import com.mibeno.mall.listener.MallInitListener
import com.mibeno.mall.listener.SupportReviewListener

/**
 * @desc    Mall模块管理类
 *          使用时注意: 需执行 MallHelper#initMallModule 方法完成Mall模块初始化操作
 */
class MallHelper(
    var mallInitListener: MallInitListener? = null,
    var reviewListener: SupportReviewListener? = null
) {
    /**
     * Each helper owns its own adapter. Only this class can assign it, and it is created during
     * construction, so the later ?. calls find it set.
     */
    var supportMallAdapter: SupportMallAdapter? = null
        private set

    /**
     * The field was initialized to null just above, so this block creates the adapter for every
     * new helper.
     */
    init {
        if (this.supportMallAdapter == null) {
            this.supportMallAdapter = SupportMallAdapter()
        }
    }

    /**
     * 改变上下文对象
     * @param activity Activity对象
     */
    fun changeActivity(activity: Activity, mallMediation: MallMediation) {
        // The mediation's string value tells the adapter which store helper receives the new
        // Activity.
        this.supportMallAdapter?.changeActivity(mallMediation.toString(), activity)
    }

    /**
     * 检查游戏商店中的游戏评价弹框是否适合弹出
     * @param activity Activity对象
     */
    fun checkAutoReview(activity: Activity, mallMediation: MallMediation) {
        LogUtils.i(MallConstant.TAG_MALL, "MallHelper checkAutoReview mediation:$mallMediation")
        this.supportMallAdapter?.checkAutoReview(mallMediation.toString(), activity)
    }

    /**
     * 检查游戏更新
     * @param activity Activity对象
     */
    fun checkUpdate(activity: Activity, mallMediation: MallMediation) {
        LogUtils.i(MallConstant.TAG_MALL, "MallHelper checkUpdate mediation:$mallMediation")
        this.supportMallAdapter?.checkUpdate(mallMediation.toString(), activity)
    }

    /**
     * 创建游戏更新提示弹框
     * @param activity Activity对象
     */
    fun createUpdateAlertDialog(activity: Activity) {
        LogUtils.i(MallConstant.TAG_MALL, "MallHelper createUpdateAlertDialog")
        // Unlike the other calls, this one carries no mediation, so the adapter decides which
        // update helper shows the dialog.
        this.supportMallAdapter?.createAlertDialog(activity)
    }

    /**
     * 初始化Mall模块
     * @param context Context
     */
    fun initMallModule(context: Context) {
        var platformGoogleUpdate: PlatformGoogleUpdate? = null
        val moduleMallConfig = SupportMallSdk.mallConfig
        // When there is no module config or no google_update section, no update config is
        // registered, but initialization still runs below.
        if (moduleMallConfig != null  && null != moduleMallConfig.google_update) {
            platformGoogleUpdate = moduleMallConfig.google_update
            // A disabled platform config is dropped here, so the adapter never sees it. Enabled
            // configs are registered before initMallPolymerization is called.
            if(platformGoogleUpdate!!.enable){
                this.supportMallAdapter?.setPolymerizationConfig(platformGoogleUpdate)
            }
        }
        var platformGoogleReview: PlatformGoogleReview? = null
        if (moduleMallConfig != null  && null != moduleMallConfig.google_review) {
            platformGoogleReview = moduleMallConfig.google_review
            if(platformGoogleReview!!.enable){
                this.supportMallAdapter?.setPolymerizationConfig(platformGoogleReview)
            }
        }
        // This runs even when no config was registered. The adapter receives the forwarding
        // listeners below rather than the caller's, so callbacks keep working if the public
        // listener fields are changed later.
        this.supportMallAdapter?.initMallPolymerization(
            context,
            innerMallInitListener,
            innerReviewListener
        )
    }

    /**
     * 游戏商店中的游戏评价弹框
     * @param activity Activity对象
     */
    fun startReview(activity: Activity, mallMediation: MallMediation) {
        LogUtils.i(MallConstant.TAG_MALL, "MallHelper startReview mediation:$mallMediation")
        this.supportMallAdapter?.startReview(mallMediation.toString(), activity)
    }

    /**
     * Activity onActivityResult()生命周期方法中调用
     * @param requestCode 请求码
     * @param resultCode 返回码
     * @param data Intent
     */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        LogUtils.i(
            MallConstant.TAG_MALL,
            "MallHelper activityResult requestCode:$requestCode, resultCode:$resultCode, data:$data"
        )
        // Activity results are forwarded to the adapter without a mediation.
        this.supportMallAdapter?.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * MallInitListener 对象, 使用外部回调接口的对象
     */
    private val innerMallInitListener = object : MallInitListener {
        override fun onStartInitUpdateSdk(mediation: MallMediation) {
            if (null != mallInitListener) {
                mallInitListener!!.onStartInitUpdateSdk(mediation)
            }
        }

        override fun onUpdateSdkInitSuccess(mediation: MallMediation) {
            if (null != mallInitListener) {
                mallInitListener!!.onUpdateSdkInitSuccess(mediation)
            }
        }

        override fun onStartInitReviewSdk(mediation: MallMediation) {
            if (null != mallInitListener) {
                mallInitListener!!.onStartInitReviewSdk(mediation)
            }
        }

        override fun onReviewSdkInitSuccess(mediation: MallMediation) {
            if (null != mallInitListener) {
                mallInitListener!!.onReviewSdkInitSuccess(mediation)
            }
        }
    }

    /**
     * 游戏商店评价弹框流程完成回调, 用户可监听弹出好评弹框的完成事件
     */
    private val innerReviewListener: SupportReviewListener = object : SupportReviewListener {
        override fun onReviewComplete() {
            //如果用户创建了MallHelper且其中定义了reviewListener,则回调给用户弹出好评完成事件
            if (null != reviewListener) {
                reviewListener!!.onReviewComplete()
            }
        }
    }
}
