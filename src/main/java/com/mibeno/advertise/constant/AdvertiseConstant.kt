package com.mibeno.advertise.constant

/**
 * 广告模块中的全局常量，这些常量一般和业务无关
 */
object AdvertiseConstant{
    /**Advertise Sdk 中的通用*/
    const val TAG_ADVERTISE = "SupportAdvertise"

    /**Advertise Web 中的*/
    const val TAG_WEB = "SupportAdvertiseWeb"


    /**Advertise Cross Promotion 中使用，用以区分列表和浮标*/
    const val CROSS_PROMOTION_DISPLAY_TYPE_LIST  = "list"
    /**
     * The list and float values must stay distinct, since they tell the two cross promotion
     * displays apart.
     */
    const val CROSS_PROMOTION_DISPLAY_TYPE_FLOAT = "float"

    /**SP KEY*/
    /**
     * 判断是否新用户
     */
    const val SP_KEY_IS_OLD_USER = "isOldUser"

    /**
     * 是否已经请求了UMP
     */
    const val SP_KEY_ALREADY_REQUEST_UMP = "alreadyRequestUMP"
}
