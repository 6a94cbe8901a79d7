/*
 * Copies a network-delivered pay configuration into the in-memory config held by
 * SupportPaySdk.payConfig, one field at a time. convertPayConfig is the public entry: it sets the
 * server path and then hands each platform section to a private helper. Each helper creates the
 * local platform object if it is absent, overwrites its fields with the network values and logs
 * the result. When SupportPaySdk.payConfig is null nothing is written, so it has to be set before
 * conversion.
 */
package com.mibeno.pay.utils

import com.mibeno.common.utils.LogUtils
import com.mibeno.pay.SupportPaySdk
import com.mibeno.pay.config.ModulePayConfig
import com.mibeno.pay.config.platform.PlatformGooglePay
import com.mibeno.pay.config.platform.PlatformXsollarPay

object ConvertUtils {

    private fun convertGooglePay(netConfig: PlatformGooglePay?) {
        if (netConfig != null) {
            val localConfig = SupportPaySdk.payConfig
            localConfig?.let {
                // A missing local Google Pay section is created and attached to the local config
                // first, so later reads of google_pay see the copied values.
                val localPlatform = it.google_pay ?: PlatformGooglePay().also { newValue ->
                    it.google_pay = newValue
                }
                // Values are assigned with no fallbacks, so whatever the network object holds
                // replaces the local value.
                localPlatform.enable = netConfig.enable
                localPlatform.consumable_goods = netConfig.consumable_goods
                localPlatform.not_consumable_goods = netConfig.not_consumable_goods
                localPlatform.subscription_goods = netConfig.subscription_goods
                LogUtils.i(
                    "SupportPay",
                    "convert local platform Google Pay config:$localPlatform"
                )
            }
        }
    }

    private fun convertXsollarPay(netConfig: PlatformXsollarPay?) {
        if (netConfig != null) {
            val localConfig = SupportPaySdk.payConfig
            localConfig?.let {
                // Same create-if-missing step as for Google Pay, here for the Xsollar section.
                val localPlatform = it.xsollar_pay ?: PlatformXsollarPay().also { newValue ->
                    it.xsollar_pay = newValue
                }
                localPlatform.enable = netConfig.enable
                localPlatform.project_id = netConfig.project_id
                localPlatform.merchant_id = netConfig.merchant_id
                localPlatform.platform_id = netConfig.platform_id
                LogUtils.i(
                    "SupportPay",
                    "convert local platform Xsollar Pay config:$localPlatform"
                )
            }
        }
    }

    fun convertPayConfig(netSdkConfig: ModulePayConfig?) {
        LogUtils.i("SupportPay", "start convert pay config, net config value:$netSdkConfig" )
        if (netSdkConfig != null) {
            // With no local config, the ?. call skips this assignment, and the helpers below skip
            // their work too.
            SupportPaySdk.payConfig?.pay_server_path = netSdkConfig.pay_server_path

            convertGooglePay(netSdkConfig.google_pay)
            convertXsollarPay(netSdkConfig.xsollar_pay)
        }
    }
}
