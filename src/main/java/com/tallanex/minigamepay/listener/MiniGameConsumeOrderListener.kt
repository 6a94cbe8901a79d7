/*
 * Reports the outcome of consuming an order identified by cpOrderId.
 */
package com.tallanex.minigamepay.listener

interface MiniGameConsumeOrderListener {

    fun consumeOrderSucceed(cpOrderId: String)

    fun consumeOrderFailed(cpOrderId: String, errorMessage: String)

}
