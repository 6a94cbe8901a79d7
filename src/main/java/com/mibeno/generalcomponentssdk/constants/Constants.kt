/*
 * Holds the log tag, preference keys, menu type and URL templates for the general components, plus
 * the two values naming the cross-promotion display modes.
 */
package com.mibeno.generalcomponentssdk.constants

object Constants {
    const val TAG = "SupportGeneralComponentsSdk"
    const val SP_KEY_ALL_GAMES = "GeneralComponentsSdkAllGames"
    const val SP_KEY_HISTORICAL_GAMES = "GeneralComponentsSdkHistoricalGames"
    const val GAME_MENU_TYPE = 13
    /**
     * Template with two %s placeholders, filled with String.format before use.
     */
    const val GAME_CENTER_PLAY_URL = "https://%s/game/%s/play?from=android_assistant"

    // 互推列表显示使用悬浮球还是列表
    const val SP_KEY_CHANNEL_LAYOUT = "GeneralComponentsSdkChannelLayout"

    // 中心接口
    const val CENTER_GAME_INFO_PATH = "https://gms.gamehub.example:30443/v1/api/game"
    /**
     * Template with one %s placeholder, filled before the layout request.
     */
    const val CHANNEL_LAYOUT_INFO_PATH = "https://gms.gamehub.example:30443/v1/api/sites/%s/main/layout"

    // 互推列表显示使用悬浮球
    const val CROSS_PROMOTION_DISPLAY_TYPE_FLOAT = "float"
    // 互推列表显示使用列表
    const val CROSS_PROMOTION_DISPLAY_TYPE_LIST = "list"
}
