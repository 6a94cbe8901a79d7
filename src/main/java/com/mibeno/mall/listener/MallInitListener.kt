package com.mibeno.mall.listener

import com.mibeno.mall.constant.enumeration.MallMediation

/**
 * @desc    Mall模块中游戏商店SDK的回调方法
 */
interface MallInitListener {
    /**
     * 游戏更新SDK开始初始化回调函数
     * @param mediation 游戏商店SDK名称
     */
    fun onStartInitUpdateSdk(mediation: MallMediation)

    /**
     * 游戏更新SDK初始化成功回调函数
     * @param mediation 游戏商店SDK名称
     */
    fun onUpdateSdkInitSuccess(mediation: MallMediation)

    /**
     * 游戏评价SDK开始初始化回调函数
     * @param mediation 游戏商店SDK名称
     */
    fun onStartInitReviewSdk(mediation: MallMediation)

    /**
     * 游戏评价SDK初始化成功回调函数
     * @param mediation 游戏商店SDK名称
     */
    fun onReviewSdkInitSuccess(mediation: MallMediation)
}
