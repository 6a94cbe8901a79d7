/*
 * Merges the Bugly section of a network crash config into the local SupportCrashSdk.crashConfig,
 * copying enable and appid field by field. convertCrashConfig is the entry point; nothing changes
 * when the network config, its bugly section or the local config is null.
 */
package com.mibeno.crash.utils

import com.mibeno.common.utils.LogUtils
import com.mibeno.crash.SupportCrashSdk
import com.mibeno.crash.config.ModuleCrashConfig
import com.mibeno.crash.config.platform.PlatformBugly

internal object ConvertUtils {

    @JvmStatic
    fun convertCrashConfig(netSdkConfig: ModuleCrashConfig?) {
        LogUtils.i("SupportCrash", "start convert crash config, net config value:${netSdkConfig}")
        netSdkConfig?.let {
            convertPlatformBugly(it.bugly)
        }
    }

    private fun convertPlatformBugly(netConfig: PlatformBugly?) {
        netConfig?.let { netConfigTemp ->
            val localConfig = SupportCrashSdk.crashConfig
            // An existing local bugly object is updated in place; otherwise a new PlatformBugly is
            // created and filled the same way.
            localConfig?.let { localConfigTemp ->

                localConfigTemp.bugly?.let { localPlatformConfig ->
                    // 是否开启 Bugly SDK
                    localPlatformConfig.enable = netConfigTemp.enable
                    // Bugly 的 AppId
                    localPlatformConfig.appid = netConfigTemp.appid
                    LogUtils.i("SupportCrash", "convert local platform Bugly config:${localPlatformConfig}")
                    // Because let is inline, this returns from convertPlatformBugly itself, so the
                    // creation path below runs only when bugly was null.
                    return
                }

                // bugly 不存在时，创建默认配置
                localConfigTemp.bugly = PlatformBugly()
                // The object just created gets the same two network values.
                localConfigTemp.bugly?.let { localPlatformConfig ->
                    // 是否开启 Bugly SDK
                    localPlatformConfig.enable = netConfigTemp.enable
                    // Bugly 的 AppId
                    localPlatformConfig.appid = netConfigTemp.appid
                    LogUtils.i("SupportCrash", "convert local platform Bugly config:${localPlatformConfig}")
                }
            }
        }
    }
}
