/*
 * Shared string constants: module names, storage keys for recorded and accumulated values, track
 * event name templates and log tags.
 */
package com.mibeno.basic.constans

/**
 *@Description Custom constant class
 */
object CustomConstant {

    //-----------SDK module name------------
    const val MODULE_ADVERTISE = "advertise"

    const val MODULE_PAY = "pay"

    const val MODULE_SHARE = "share"

    const val MODULE_LOGIN = "login"

    const val MODULE_TRACK = "track"

    const val MODULE_CRASH = "crash"

    const val MODULE_MALL = "mall"

    const val MODULE_PUBLICATION = "publication"

    const val MODULE_NOTIFICATION = "notification"

    //-----------Recorded time------------
    const val SP_KEY_LAST_LOGIN_TIME = "LastLoginTime"

    //-----------Accumulated data------------
    const val SP_KEY_ACCUMULATED_REWARDED_AD_SHOW_COUNT = "AccumulatedRewardedAdShowCount"

    const val SP_KEY_ACCUMULATED_ONLINE_TIME = "AccumulatedOnlineTime"

    const val SP_KEY_ACCUMULATED_LOGIN_DAYS = "AccumulatedLoginDays"

    //---------Track event name--------------
    const val TRACK_EVENT_REWARDED_AD = "rewarded_ad%s"

    const val TRACK_EVENT_SIGN_IN = "Sign_in%s"

    const val TRACK_EVENT_ONLINE_TIME = "on_line%s"

    //--------Log tags-----------------
    const val TAG_NETWORK = "SupportNetwork"

    const val TAG_TERMS = "SupportTerms"

    const val TAG_PUBLICATION = "SupportPublication"

    const val TAG_COUNTDOWN_TIME = "SupportCountdownTime"

    const val TAG_CACHE = "SupportCacheValue"

    /**
     * These three keys sit below the log tags but share the SP_KEY prefix with the keys above.
     */
    const val SP_KEY_CHECK_NETWORK = "checkNetwork"

    const val SP_KEY_IS_INNER_WEB = "isInnerWeb"

    const val SP_KEY_IS_OLD_USER = "isOldUser"

}
