/*
 * Interstitial ad contract: load, readiness check, and show at an optional placement.
 */
package com.mibeno.advertise.connector

/**
 * 聚合广告中的插页广告接口
 */
interface InterstitialAdInterface{
    fun loadInterstitialAd()

    fun showInterstitialAd(placement: String?)

    fun isInterstitialAdReady(): Boolean
}
