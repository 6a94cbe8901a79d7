/*
 * Tells the game whether consuming the order with this cpOrderId succeeded or failed.
 */
package com.mibeno.pay.listener

interface SupportConsumeOrderListener {
    /**
     * 订单消耗成功
     */
    fun consumeOrderSucceed(cpOrderId: String)

    /**
     * 订单消耗失败
     */
    fun consumeOrderFailed(cpOrderId: String, errorMessage: String?)
}
