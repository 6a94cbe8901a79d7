/*
 * Contract for the non-ad requests from the game or web page: event tracking with parameters,
 * sharing, and a purchase flow.
 */
package com.mibeno.advertise.connector

import java.io.IOException

/**
 * 游戏与网页的JS交互接口定义
 */
interface SupportAdInteractiveInterface {

    fun trackEvent(eventName: String, params: Map<String, String>)

    /**
     * Implementations may throw IOException, so callers must handle it.
     */
    @Throws(IOException::class)
    fun share(picRes: String, gifRes: String?, videoRes: String?)

    fun pay(productId: String, orderId: String)

    fun getAvailableGoods()

    fun queryUnConsumeOrder()

    fun consume(orderId: String, payType: String)
}
