package com.tallanex.minigamepay.listener

import com.tallanex.minigamepay.pay.AvailableGoods
import com.tallanex.minigamepay.pay.UnConsumeOrder

/**
 * Payment results are keyed by cpOrderId. Only onPaidSuccess carries a quantity, and onCancelPay
 * carries no sdkOrderId or payType.
 */
interface MiniGamePayListener {

    fun onAvailableGoodsChange(availableGoods: List<AvailableGoods>)

    fun onUnConsumeOrderChange(unConsumeOrders: List<UnConsumeOrder>)

    /**
     * 付款成功
     * @param cpOrderId CP方订单ID
     * @param sdkOrderId SDK订单ID
     * @param quantity 商品数量
     * @param payType 支付方式
     */
    fun onPaidSuccess(cpOrderId: String, sdkOrderId: String, quantity: Int, payType: String)

    /**
     * 付款失败
     * @param cpOrderId CP方订单ID
     * @param sdkOrderId SDK订单ID
     * @param payType 支付方式
     * @param errorMessage 错误信息
     */
    fun onPaidFailed(cpOrderId: String, sdkOrderId: String, payType: String, errorMessage: String)

    fun onCancelPay(cpOrderId: String)

    fun onSubscriptionStatusChange(cpOrderId: String, available: Boolean)

}
