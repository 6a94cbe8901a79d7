/*
 * Merges the FCM section of a network notification config into
 * SupportNotificationSdk.notificationConfig, copying enable and request_permission_interval.
 * convertNotificationConfig is the entry point; the existing local fcm object is updated in place,
 * or a default PlatformFCM is created and filled when it is null.
 */
package com.mibeno.notification.utils

import com.mibeno.common.utils.LogUtils
import com.mibeno.notification.SupportNotificationSdk
import com.mibeno.notification.config.ModuleNotificationConfig
import com.mibeno.notification.config.platform.PlatformFCM

internal object ConvertUtils {

    @JvmStatic
    fun convertNotificationConfig(netSdkConfig: ModuleNotificationConfig?) {
        LogUtils.i("SupportNotification",
            "start convert notification config, net config value:${netSdkConfig}")
        // A null network config only produces the start log.
        netSdkConfig?.let {
            convertPlatformFCM(it.fcm)
        }
    }

    private fun convertPlatformFCM(netConfig: PlatformFCM?) {
        netConfig?.let { netConfigTemp ->

            // FCM
            val localConfig = SupportNotificationSdk.notificationConfig
            // If the local notification config is null, the network values are discarded.
            localConfig?.let { localConfigTemp ->

                localConfigTemp.fcm?.let { localPlatformConfig ->
                    // 是否开启 FCM SDK
                    localPlatformConfig.enable = netConfigTemp.enable

                    // request_permission_interval
                    localPlatformConfig.request_permission_interval =
                        netConfigTemp.request_permission_interval
                    LogUtils.i("SupportNotification", "convert local platform FCM config:${localPlatformConfig}")
                    // Non-local return from convertPlatformFCM, so the creation path runs only
                    // when fcm was null.
                    return
                }


                // FCM 配置不存在时，创建默认配置
                localConfigTemp.fcm = PlatformFCM()
                // The new default receives the same two values as the update branch.
                localConfigTemp.fcm?.let { localPlatformConfig ->
                    // 是否开启 FCM SDK
                    localPlatformConfig.enable = netConfigTemp.enable
                    // request_permission_interval
                    localPlatformConfig.request_permission_interval =
                        netConfigTemp.request_permission_interval
                    LogUtils.i("SupportNotification", "convert local platform FCM config:${localPlatformConfig}")
                }
            }
        }
    }
}
