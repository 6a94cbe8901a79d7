/*
 * Merges the network share configuration into SupportShareSdk.shareConfig. convertShareConfig
 * forwards the Facebook section to convertFacebookShare, which acts only when both that section
 * and the local config exist. It creates the local Facebook entry if it is absent, copies enable
 * and the ids, and logs the result.
 */
package com.mibeno.share.utils

import com.mibeno.common.utils.LogUtils
import com.mibeno.share.SupportShareSdk
import com.mibeno.share.config.ModuleShareConfig
import com.mibeno.share.config.platform.PlatformFacebookShare

object ConvertUtils {

    private fun convertFacebookShare(netConfig: PlatformFacebookShare?) {
        if (netConfig != null) {
            val localConfig = SupportShareSdk.shareConfig
            localConfig?.let {
                val localPlatform = it.facebook_share ?: PlatformFacebookShare().also { newValue ->
                    it.facebook_share = newValue
                }
                localPlatform.enable = netConfig.enable
                // A null appid or client token is stored as an empty string.
                localPlatform.appid = netConfig.appid ?: ""
                localPlatform.client_token = netConfig.client_token ?: ""
                LogUtils.i(
                    "SupportShare",
                    "convert local platform Facebook Share config:$localPlatform"
                )
            }
        }
    }

    fun convertShareConfig(netSdkConfig: ModuleShareConfig?) {
        LogUtils.i("SupportShare", "start convert share config, net config value:$netSdkConfig" )
        if (netSdkConfig != null) {
            convertFacebookShare(netSdkConfig.facebook_share)
        }
    }
}
