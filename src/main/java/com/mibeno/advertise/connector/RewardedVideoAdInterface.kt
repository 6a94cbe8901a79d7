/*
 * Rewarded video contract: load, readiness check, and show at an optional placement.
 */
package com.mibeno.advertise.connector

/**
 * 聚合广告中的激励广告接口
 */
interface RewardedVideoAdInterface {
    fun loadRewardedVideoAd()

    fun showRewardedVideoAd(placement: String?)

    fun isRewardedVideoAdReady(): Boolean
}
