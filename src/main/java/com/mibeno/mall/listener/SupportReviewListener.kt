package com.mibeno.mall.listener

/**
 * @desc    游戏商店评价弹框流程完成回调
 */
interface SupportReviewListener {
    /**
     * 评价弹框流程完成
     */
    fun onReviewComplete()
}
