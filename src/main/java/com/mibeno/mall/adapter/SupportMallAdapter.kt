/*
 * Routes app-update and review SDK implementations, registered under a mediation name, to their
 * platform config objects. injectMallInterface must run first: it records the interface, links the
 * mediation name to an uppercased config key, and seeds that key with an empty-string placeholder.
 * setPolymerizationConfig then replaces the placeholder when the config's class simple name,
 * uppercased, matches a registered key. initMallPolymerization initialises only interfaces whose
 * placeholder has been replaced. Later calls either dispatch to one interface by mediation name or
 * broadcast to every registered update interface.
 */
package com.mibeno.mall.adapter

import android.app.Activity
import android.content.Context
import android.content.Intent

import com.mibeno.mall.connector.ReviewInterface
import com.mibeno.mall.connector.UpdateInterface
import com.mibeno.mall.listener.MallInitListener
import com.mibeno.mall.listener.SupportReviewListener

import java.util.concurrent.ConcurrentHashMap

class SupportMallAdapter {

    /**
     * Config key to config object, or "" until a real config is set; the review maps below mirror
     * these three.
     */
    private val availableUpdateConfig = ConcurrentHashMap<String, Any>(2)
    /**
     * Mediation name to config key.
     */
    private val updateMediationConfig = ConcurrentHashMap<String, String>(2)
    /**
     * Mediation name to update implementation.
     */
    private val availableUpdateKeyMediation = ConcurrentHashMap<String, UpdateInterface<Any>>(1)

    private val availableReviewConfig = ConcurrentHashMap<String, Any>(2)
    private val reviewMediationConfig = ConcurrentHashMap<String, String>(2)
    private val availableReviewKeyMediation = ConcurrentHashMap<String, ReviewInterface<Any>>(1)

    /**
     * 初始化聚合所有注册的 update review sdk
     * @param context
     * @param mallInitListener 初始化完成回调
     * @param reviewListener
     */
    fun initMallPolymerization(
        context: Context,
        mallInitListener: MallInitListener?,
        reviewListener: SupportReviewListener?,
    ) {
        //初始化 update
        for (keyMediation in availableUpdateKeyMediation) {
            val platformKey = updateMediationConfig[keyMediation.key]
            val platformObject = availableUpdateConfig[platformKey]
            if (platformObject != null) {
                // An empty string is the placeholder from injectMallInterface, so this SDK is
                // skipped until setPolymerizationConfig supplies a real config.
                if (platformObject is String && platformObject.isEmpty()) continue
                keyMediation.value.initUpdateSdk(context, mallInitListener, platformObject)
            }
        }

        //初始化 review
        for (keyMediation in availableReviewKeyMediation) {
            val platformKey = reviewMediationConfig[keyMediation.key]
            val platformObject = availableReviewConfig[platformKey]
            if (platformObject != null) {
                if (platformObject is String && platformObject.isEmpty()) continue
                keyMediation.value.initReviewSdk(
                    context,
                    mallInitListener,
                    reviewListener,
                    platformObject
                )
            }
        }
    }

    /**
     * 设置聚合平台配置
     * @param platformConfig 平台配置
     */
    fun <T : Any> setPolymerizationConfig(platformConfig: T): Boolean {
        // For example, a PlatformGoogleUpdate instance gives "PLATFORMGOOGLEUPDATE", which matches
        // only if it was injected with configClassName "PlatformGoogleUpdate" in any letter case.
        val keyConfig = platformConfig::class.java.simpleName.uppercase()
        var isSuccess = false
        // Only keys already registered are replaced, so a config for an unregistered class returns
        // false and is dropped. If a key is used by both update and review, both entries are
        // updated.
        if (availableUpdateConfig.containsKey(keyConfig)) {

            availableUpdateConfig[keyConfig] = platformConfig

            isSuccess = true
        }
        if (availableReviewConfig.containsKey(keyConfig)) {

            availableReviewConfig[keyConfig] = platformConfig

            isSuccess = true
        }

        return isSuccess
    }

    /**
     * 检测 sdk update 升级
     * @param activity
     */
    fun checkUpdate(mediationName: String, activity: Activity) {
        // An unknown mediation name does nothing and reports nothing.
        availableUpdateKeyMediation[mediationName]?.checkUpdate(activity)
    }

    /**
     * 创建 update 弹框
     * @param activity
     */
    fun createAlertDialog(activity: Activity) {
        // Sent to every registered update interface, whether or not its init ran.
        for (keyMediation in availableUpdateKeyMediation) {
            keyMediation.value.createAlertDialog(activity)
        }
    }

    /**
     * 开始 review 评分
     * @param activity
     */
    fun startReview(mediationName: String, activity: Activity) {
        availableReviewKeyMediation[mediationName]?.startReview(activity)
    }

    /**
     * 自动检测进行 review 评分
     * @param activity
     */
    fun checkAutoReview(mediationName: String, activity: Activity) {
        availableReviewKeyMediation[mediationName]?.checkAutoReview(activity)
    }

    /**
     * 切换 activity 处理
     * @param activity
     */
    fun changeActivity(mediationName: String, activity: Activity) {
        availableReviewKeyMediation[mediationName]?.changeActivity(activity)
    }

    /**
     * 回调 update 的 activity 结果信息
     * @param requestCode
     * @param resultCode
     * @param data
     */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Every update interface receives each result, so each must ignore request codes it did
        // not start.
        for (keyMediation in availableUpdateKeyMediation) {
            keyMediation.value.onActivityResult(requestCode, resultCode, data)
        }
    }

    /**
     * 需手动注册聚合接口时调用
     * @param mediationName 唯一标识
     * @param configClassName 配置 module config class name
     * @param updateInterface
     * @param reviewInterface
     */
    @JvmOverloads
    fun injectMallInterface(
        mediationName: String,
        configClassName: String,
        updateInterface: UpdateInterface<Any>? = null,
        reviewInterface: ReviewInterface<Any>? = null,
    ) {
        // Uppercasing matches the uppercased class simple name that setPolymerizationConfig
        // builds.
        val keyConfig = configClassName.uppercase()
        updateInterface?.let {
            // Each put is guarded, so the first registration wins: a repeat call with the same
            // mediation name or key never replaces an interface, a mapping or a config already
            // stored.
            if (!availableUpdateConfig.containsKey(keyConfig)) {
                availableUpdateConfig[keyConfig] = ""
            }
            if (!availableUpdateKeyMediation.containsKey(mediationName)) {
                availableUpdateKeyMediation[mediationName] = it
            }
            if (!updateMediationConfig.containsKey(mediationName)) {
                updateMediationConfig[mediationName] = keyConfig
            }
        }

        reviewInterface?.let {
            if (!availableReviewConfig.containsKey(keyConfig)) {
                availableReviewConfig[keyConfig] = ""
            }
            if (!availableReviewKeyMediation.containsKey(mediationName)) {
                availableReviewKeyMediation[mediationName] = it
            }
            if (!reviewMediationConfig.containsKey(mediationName)) {
                reviewMediationConfig[mediationName] = keyConfig
            }
        }
    }

}
