/*
 * Receives setup progress for a given mediation: when its initialization starts, and when its
 * aggregated ads or cross promotion succeed.
 */
package com.mibeno.advertise.listener

import com.mibeno.advertise.constant.enumeration.AdvertiseMediation

/**
 * 初始化的过程中，各个阶段的监听回调，一般是在内部使用
 */
interface AdvertiseInitListener {
    /**
     * 开始初始化某个渠道
     */
    fun onStartInitSdk(advertiseMediation: AdvertiseMediation)

    fun onPolymerizationAdInitSuccess(advertiseMediation: AdvertiseMediation)

    fun onCrossPromotionInitSuccess(advertiseMediation: AdvertiseMediation)
}
