/*
 * Calls the game can make into Android: ad readiness and display, banner hiding, event tracking,
 * sharing, switching games and purchases.
 */
package com.mibeno.advertise.web

import java.io.IOException

/**
 *Android与游戏的交互接口
 */
interface AdInteractiveInterface{
    fun isInterstitialAdReady(): Boolean
    fun showInterstitialAd()
    fun isRewardedVideoAdReady(): Boolean
    fun showRewardedVideoAd()
    fun isBannerAdReady(): Boolean
    fun showBannerAd()
    fun hideBannerAd()
    /**
     * Unlike the other trackEvent contract, this one takes no parameter map.
     */
    fun trackEvent(eventName: String)
    @Throws(IOException::class)
    fun share(picRes: String, gifRes: String?, videoRes: String?)
    fun changeGame(gameId: String)

    fun pay(productId: String, orderId: String)
    fun getAvailableGoods()
    fun queryUnConsumeOrder()
    fun consume(orderId: String, payType: String)
}
