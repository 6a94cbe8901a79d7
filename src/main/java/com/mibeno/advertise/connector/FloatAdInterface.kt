/*
 * Float ad contract; showing also takes an optional ViewConfig besides the placement.
 */
package com.mibeno.advertise.connector

import com.mibeno.common.config.ViewConfig

/**
 * 聚合广告中的悬浮广告接口
 */
interface FloatAdInterface {

    fun loadFloatAd()

    fun showFloatAd(placement: String?, viewConfig: ViewConfig?)

    fun hideFloatAd()

    fun isFloatAdReady(): Boolean
}
