/*
 * Carries the same six callbacks as SupportAdStatusListener, but every one also names the
 * AdvertiseMediation that raised it. Most also pass the placement as a nullable string.
 * Availability changes carry no placement.
 */
package com.mibeno.advertise.listener

import com.mibeno.advertise.config.advertise.AdvertisePlacement
import com.mibeno.advertise.config.advertise.AdvertiseType
import com.mibeno.advertise.constant.enumeration.AdvertiseMediation

/**
 * 用于内部的一些监听
 */
interface InnerAdStatusListener {
    fun onAdAvailabilityChanged(
        advertiseType: AdvertiseType,
        mediation: AdvertiseMediation,
        available: Boolean,
    )

    fun onAdShowError(
        advertiseType: AdvertiseType,
        mediation: AdvertiseMediation,
        placement: String?,
        errorCode: Int,
        errorMessage: String?,
    )

    fun onAdOpened(
        advertiseType: AdvertiseType,
        mediation: AdvertiseMediation,
        placement: String?,
    )

    /**
     * Unlike the other callbacks, the placement here is a nullable AdvertisePlacement object
     * rather than a string.
     */
    fun onAdRewarded(
        advertiseType: AdvertiseType,
        mediation: AdvertiseMediation,
        advertisePlacement: AdvertisePlacement?,
    )

    fun onAdClosed(
        advertiseType: AdvertiseType,
        mediation: AdvertiseMediation,
        placement: String?,
    )

    fun onAdClick( advertiseType: AdvertiseType,
                   mediation: AdvertiseMediation,
                   placement: String?,
    )
}
