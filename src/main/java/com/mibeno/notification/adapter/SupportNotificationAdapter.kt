/*
 * Registers notification platform handlers, holds the config for each one, and passes setup and
 * Activity events on to them. injectNotificationInterface links a handler to an upper-cased config
 * class name and sets that class's slot to an empty-string placeholder. setPolymerizationConfig
 * fills a slot whose key matches the config object's simple class name.
 * initNotificationPolymerization calls only handlers whose slot no longer holds the empty
 * placeholder, so configs must be set before it. The remaining methods call every registered
 * handler in turn.
 */
package com.mibeno.notification.adapter

import android.app.Activity
import android.content.Context
import com.mibeno.notification.connector.NotificationInitListener
import com.mibeno.notification.connector.NotificationInterface
import java.util.Locale
import java.util.concurrent.ConcurrentHashMap

class SupportNotificationAdapter {

    // map键值 配置类名(大写) value值 初始化所需参数
    private val availableNotificationConfig: ConcurrentHashMap<String, Any?> =
        ConcurrentHashMap(1)

    private val mediationConfig: ConcurrentHashMap<String, String> = ConcurrentHashMap(1)

    private val availableNotificationKeyMediation: ConcurrentHashMap<String, NotificationInterface<Any?>> =
        ConcurrentHashMap(1)

    /**
     * 注入具体信息
     */
    fun injectNotificationInterface(
        mediationName: String,
        configClassName: String,
        notificationInterface: NotificationInterface<Any?>
    ) {
        // Upper-casing with Locale.ROOT makes this key match the one setPolymerizationConfig
        // builds, e.g. "PlatformFCM" and "platformfcm" both become "PLATFORMFCM".
        val className: String = configClassName.uppercase(Locale.ROOT)

        // Each put only runs for a new key, so the first registration wins and a repeat cannot
        // reset a config already set to the placeholder.
        if (!availableNotificationConfig.containsKey(className)) {
            availableNotificationConfig.put(className, "")
        }
        if (!availableNotificationKeyMediation.containsKey(mediationName)) {
            availableNotificationKeyMediation.put(mediationName, notificationInterface)
        }
        if (!mediationConfig.containsKey(mediationName)) {
            mediationConfig.put(mediationName, className)
        }
    }

    /**
     * 初始化各通知平台
     * @param context Context
     */
    fun initNotificationPolymerization(
        context: Context,
        notificationInitListener: NotificationInitListener
    ) {

        availableNotificationKeyMediation.entries.forEach {
            val config =
                availableNotificationConfig[mediationConfig[it.key]]
            if (config != null) {
                if (config is String) {
                    // An empty string is the placeholder from injection, meaning no config was set
                    // for this handler, so it is skipped.
                    if (config.isEmpty()) {
                        return@forEach
                    }
                }
                it.value.initNotificationPolymerization(context, notificationInitListener, config)
            }
        }
    }

    fun <T : Any> setPolymerizationConfig(platformConfig: T): Boolean {
        var success = false
        // Matching uses only the simple name, so the package of the config class does not matter.
        val className = platformConfig::class.java.simpleName.uppercase(Locale.ROOT)
        // Returns false and stores nothing when no handler registered this config class.
        if (availableNotificationConfig.containsKey(className)) {
            availableNotificationConfig.put(className, platformConfig)
            success = true
        }
        return success
    }

    /**
     * activity切换
     * @param activity Activity
     */
    fun changeActivity(activity: Activity) {
        availableNotificationKeyMediation.values.forEach {
            it.changeActivity(activity)
        }
    }

    /**
     * 检查通知权限
     * @param activity Activity
     */
    fun checkNotificationPermission(activity: Activity) {
        availableNotificationKeyMediation.values.forEach {
            it.checkNotificationPermission(activity)
        }
    }

    fun onRequestPermissionsResult(
        activity: Activity,
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        availableNotificationKeyMediation.values.forEach {
            it.onRequestPermissionsResult(activity, requestCode, permissions, grantResults)
        }
    }
}
