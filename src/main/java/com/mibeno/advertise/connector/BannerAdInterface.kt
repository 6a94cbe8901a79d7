/*
 * Banner ad contract: load, show at an optional placement, hide, and report readiness.
 */
package com.mibeno.advertise.connector

/**
 * 聚合广告中的横幅广告接口
 */
interface BannerAdInterface{
    fun loadBannerAd()

    fun showBannerAd(placement: String?)

    fun hideBannerAd()

    fun isBannerAdReady(): Boolean
}
