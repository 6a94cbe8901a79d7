/*
 * Keeps a registry of crash reporting platforms and their configs. injectCrashReportInterface
 * records a platform with its config class name and reserves an empty string slot for that config.
 * setPolymerizationConfig fills a reserved slot, and initCrashPolymerization starts each platform
 * whose slot was filled. Registration must therefore come before configs are set, and both must
 * come before initialization; otherwise configs are dropped and platforms are skipped.
 */
package com.mibeno.crash.adapter

import android.content.Context
import com.mibeno.crash.connector.CrashReportInterface
import java.util.Locale
import java.util.concurrent.ConcurrentHashMap

class SupportCrashReportAdapter {

    //支持的CrashConfig
    private val availableCrashConfig = ConcurrentHashMap<String, Any>(1)

    //支持的崩溃上报平台
    private val availableCrashKeyMediation = ConcurrentHashMap<String, CrashReportInterface<Any>>(1)

    //支持的平台对应的配置名
    private val mediationConfig = ConcurrentHashMap<String, String>(1)

    /**
     * The config is stored only under a key already registered by injectCrashReportInterface, matched on
     * the upper-cased simple class name, e.g. "Abc" becomes "ABC"; returns false otherwise.
     */
    fun <T : Any> setPolymerizationConfig(platformConfig: T): Boolean {
        var handled = false
        val keyConfig = platformConfig.javaClass.simpleName.uppercase(Locale.ROOT)
        if (availableCrashConfig.containsKey(keyConfig)) {
            availableCrashConfig.put(keyConfig, platformConfig)
            handled = true
        }
        return handled
    }


    /**
     * A duplicate registration keeps the first interface and config key for a platform name, and
     * re-registering a config name never clears a config already stored.
     */
    fun injectCrashReportInterface(mediationName: String, configClassName: String, crashReportInterface: CrashReportInterface<Any>) {
        val keyConfig = configClassName.uppercase(Locale.ROOT)
        if (availableCrashConfig.containsKey(keyConfig).not()) {
            availableCrashConfig[keyConfig] = ""
        }
        if(availableCrashKeyMediation.containsKey(mediationName).not()) {
            availableCrashKeyMediation[mediationName] = crashReportInterface
        }
        if(this.mediationConfig.containsKey(mediationName).not()) {
            this.mediationConfig[mediationName] = keyConfig
        }
    }

    fun initCrashPolymerization(context: Context, debug: Boolean) {
        // The config key is looked up per platform, so two platforms that register the same config
        // class name share one config object.
        for ((mediationPlatform, reportInterface) in availableCrashKeyMediation) {
            val configKey = mediationConfig[mediationPlatform]
            val targetCrashConfig = availableCrashConfig[configKey]
            if(targetCrashConfig != null) {
                // An empty placeholder means the config was never set; that platform is skipped.
                if(targetCrashConfig is String && targetCrashConfig.isEmpty()) {
                    continue
                }
                reportInterface.initCrashReportPolymerization(context, debug, targetCrashConfig)
            }
        }
    }

}
