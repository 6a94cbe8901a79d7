/*
 * Public callbacks for ad events, keyed only by AdvertiseType, with no mediation or placement
 * name. Only the error and reward callbacks carry extra detail.
 */
package com.mibeno.advertise.listener

import com.mibeno.advertise.config.advertise.AdvertisePlacement
import com.mibeno.advertise.config.advertise.AdvertiseType

/**
 * 广告向外的回调
 */
interface SupportAdStatusListener {
    /**
     * @param available 广告是否可以展示
     */
    fun onAdAvailabilityChanged(advertiseType: AdvertiseType, available: Boolean)

    /**
     * @param errorCode 错误码
     * @param errorMessage 对于errorCode的进一步补充说明
     */
    fun onAdShowError(advertiseType: AdvertiseType, errorCode: Int, errorMessage: String?)

    /**
     * Signals that an ad of this type was dismissed.
     */
    fun onAdClosed(advertiseType: AdvertiseType)

    /**
     * 广告已经真正向用户展示
     */
    fun onAdOpened(advertiseType: AdvertiseType)

    /**
     * 广告激励回调
     */
    fun onAdRewarded(advertiseType: AdvertiseType, advertisePlacement: AdvertisePlacement?)

    /**
     * Signals a tap on an ad of this type.
     */
    fun onAdClick( advertiseType: AdvertiseType)
}
