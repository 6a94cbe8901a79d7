package com.mibeno.advertise.constant

/**
 * 广告模块中使用的错误常量
 */
object AdvertiseError {
    /**
     * Codes run 10002 to 10006. Each message is a format string whose %s takes the placement or,
     * for the interval error, the minimum interval.
     */
    const val ERROR_CODE_AD_CANNOT_BE_SHOW = 10002
    //广告无法显示
    const val ERROR_MESSAGE_AD_CANNOT_BE_SHOW = "%s ad can't be show"
    //广告无法展示(%placementId ad can't be show)

    const val ERROR_CODE_AD_RESOURCE_UNREADY = 10003
    //广告资源未准备好
    const val ERROR_MESSAGE_AD_RESOURCE_UNREADY = "%s ad resource unready"
    //广告资源未准备好(error msg)

    const val ERROR_CODE_AD_PLACEMENT_REACHED_THE_CAPPED = 10004
    //广告触发点已到达上限
    const val ERROR_MESSAGE_AD_PLACEMENT_REACHED_THE_CAPPED = "%s ad placement reached the capped"
    // (%placementId ad placement reached the capped)

    const val ERROR_CODE_INTERSTITIAL_INTERVAL_TOO_SHORT = 10005
    //插页广告间隔过短
    const val ERROR_MESSAGE_INTERSTITIAL_INTERVAL_TOO_SHORT = "interstitial interval should not less than %s"

    const val ERROR_CODE_AD_SHOW_FAILED = 10006
}
