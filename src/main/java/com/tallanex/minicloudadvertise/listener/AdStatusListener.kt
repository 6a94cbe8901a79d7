package com.tallanex.minicloudadvertise.listener

import com.tallanex.minicloudadvertise.ad.MiniGameAdType
import com.tallanex.minicloudadvertise.ad.Placement

/**
 * Every callback carries the MiniGameAdType, so one listener can tell apart events from different
 * ad types. Only onAdRewarded also gets the Placement.
 */
interface AdStatusListener {
    /**
     * 广告可用状态发生变化监听器
     *
     * @param miniGameAdType 广告类型
     * @param available      广告可用/不可用
     */
    fun onAdAvailabilityChanged(miniGameAdType: MiniGameAdType, available: Boolean)

    /**
     * 广告展示出现错误监听器
     *
     * @param miniGameAdType 广告类型
     * @param errorCode      错误码
     * @param errorMessage   错误消息
     */
    fun onAdShowError(miniGameAdType: MiniGameAdType, errorCode: Int, errorMessage: String)

    /**
     * 广告展示成功监听器
     *
     * @param miniGameAdType 广告类型
     */
    fun onAdOpened(miniGameAdType: MiniGameAdType)

    /**
     * 广告被关闭监听器
     *
     * @param miniGameAdType 广告类型
     */
    fun onAdClosed(miniGameAdType: MiniGameAdType)

    /**
     * 广告被点击监听器
     *
     * @param miniGameAdType 广告类型
     */
    fun onAdClick(miniGameAdType: MiniGameAdType)

    /**
     * 广告奖励监听器
     *
     * @param miniGameAdType 广告类型
     * @param placement      广告位置数据模型
     */
    fun onAdRewarded(miniGameAdType: MiniGameAdType, placement: Placement)

}
