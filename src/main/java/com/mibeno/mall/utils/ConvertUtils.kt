/*
 * Merges the Google Update and Google Review sections of a network mall config into
 * SupportMallSdk.mallConfig. convertMallConfig is the only public entry and runs the update merge
 * before the review merge. Each merge overwrites the fields of the existing local platform object
 * or, when that object is null, creates a default one and fills it identically. If the network
 * section or the local mall config is null, that merge does nothing.
 */
package com.mibeno.mall.utils

import com.mibeno.common.utils.LogUtils
import com.mibeno.mall.SupportMallSdk
import com.mibeno.mall.config.ModuleMallConfig
import com.mibeno.mall.config.platform.PlatformGoogleReview
import com.mibeno.mall.config.platform.PlatformGoogleUpdate

internal object ConvertUtils {

    /**
     * Copies enable and auto_review_interval exactly as received, with no substitution for null or
     * empty values.
     */
    private fun convertGoogleReview(netConfig: PlatformGoogleReview?) {
        netConfig?.let { netConfigTemp ->
            val localConfig = SupportMallSdk.mallConfig
            localConfig?.let { localConfigTemp ->

                localConfigTemp.google_review?.let { localPlatformConfig ->
                    // 是否开启 Google 评价
                    localPlatformConfig.enable = netConfigTemp.enable
                    // 自动评价间隔
                    localPlatformConfig.auto_review_interval = netConfigTemp.auto_review_interval
                    LogUtils.i("SupportMall",
                        "convert local platform Google Review config:${localPlatformConfig}")
                    // Returns from convertGoogleReview itself, so a new PlatformGoogleReview is
                    // created only when google_review was null.
                    return
                }

                // Google 评价配置不存在时，创建默认配置
                localConfigTemp.google_review = PlatformGoogleReview()
                // The fresh object gets the same two network values as the update branch.
                localConfigTemp.google_review?.let { localPlatformConfig ->
                    // 是否开启 Google 评价
                    localPlatformConfig.enable = netConfigTemp.enable
                    // 自动评价间隔
                    localPlatformConfig.auto_review_interval = netConfigTemp.auto_review_interval
                    LogUtils.i("SupportMall",
                        "convert local platform Google Review config:${localPlatformConfig}")
                }
            }
        }
    }

    /**
     * Copies enable, flexible_delay and update_immediately as received; unlike the login merge,
     * nothing is replaced by a default.
     */
    private fun convertGoogleUpdate(netConfig: PlatformGoogleUpdate?) {
        netConfig?.let { netConfigTemp ->
            val localConfig = SupportMallSdk.mallConfig
            localConfig?.let { localConfigTemp ->

                localConfigTemp.google_update?.let { localPlatformConfig ->
                    // 是否开启 Google 更新
                    localPlatformConfig.enable = netConfigTemp.enable
                    // 灵活更新延迟
                    localPlatformConfig.flexible_delay = netConfigTemp.flexible_delay
                    // 是否立即更新
                    localPlatformConfig.update_immediately =
                        netConfigTemp.update_immediately
                    LogUtils.i("SupportMall",
                        "convert local platform Google Update config:${localPlatformConfig}")
                    // Exits the whole function, skipping the default creation that follows.
                    return
                }

                // Google 更新配置不存在时，创建默认配置
                localConfigTemp.google_update = PlatformGoogleUpdate()
                // The created default is filled with the same three network values.
                localConfigTemp.google_update?.let { localPlatformConfig ->
                    // 是否开启 Google 更新
                    localPlatformConfig.enable = netConfigTemp.enable
                    // 灵活更新延迟
                    localPlatformConfig.flexible_delay = netConfigTemp.flexible_delay
                    // 是否立即更新
                    localPlatformConfig.update_immediately =
                        netConfigTemp.update_immediately
                    LogUtils.i("SupportMall",
                        "convert local platform Google Update config:${localPlatformConfig}")
                }
            }
        }
    }

    fun convertMallConfig(netSdkConfig: ModuleMallConfig?) {
        LogUtils.i("SupportMall",
            "start convert mall config, net config value:${netSdkConfig}")

        // A null network config leaves the local config untouched; update runs before review, and
        // neither reads the other's result.
        netSdkConfig?.run {
            // Google Update
            this@ConvertUtils.convertGoogleUpdate(this.google_update)
            // Google Review
            this@ConvertUtils.convertGoogleReview(this.google_review)
        }
    }
}
