/*
 * Receives each payment's outcome, keyed by the game's cpOrderId together with the SDK order id
 * and pay type. It also receives cancelled payments, the lists of purchasable goods and unconsumed
 * orders when they change, and a subscription's availability.
 */
package com.mibeno.pay.listener

import com.mibeno.pay.config.pay.SupportAvailableGoods
import com.mibeno.pay.config.pay.SupportUnConsumeOrder

interface SupportPayListener {
    /**
     * 支付成功
     */
    fun onPaidSuccess(cpOrderId: String, sdkOrderId: String, quantity: Int, payType: String)

    /**
     * 支付失败
     */
    fun onPaidFailed(cpOrderId: String, sdkOrderId: String, payType: String, errorMessage: String)

    /**
     * 取消支付
     */
    fun onCancelPay(cpOrderId: String)

    /**
     * 可购买商品列表变化
     */
    fun onAvailableGoodsChange(supportAvailableGoods: List<SupportAvailableGoods>)

    /**
     * 未消耗订单列表变化
     */
    fun onUnConsumeOrderChange(supportUnConsumeOrders: List<SupportUnConsumeOrder>)

    /**
     * 订阅状态变化
     */
    fun onSubscriptionStatusChange(cpOrderId: String, available: Boolean)
}
