/*
 * Declares the callbacks an implementer provides for assistant actions: two take a CenterGameInfo,
 * changeGame takes a game URL, and the other four take no arguments.
 */
package com.mibeno.generalcomponentssdk.listener

import com.mibeno.generalcomponentssdk.entity.assistant.CenterGameInfo

interface AssistantMethodListener {
    /**
     * 点赞方法
     */
    fun thumbGame(gameInfo: CenterGameInfo)

    /**
     * 添加到首面
     */
    fun addToHomeScreen(gameInfo: CenterGameInfo)

    /**
     * 复制当前URL
     */
    fun copyCurrentUrl()

    /**
     * 回到首页
     */
    fun backToHome()

    /**
     * 刷新当前游戏
     */
    fun refreshCurrentGame()

    /**
     * 关闭悬浮窗
     */
    fun closeAssistant()

    /**
     * 切换游戏
     */
    fun changeGame(gameUrl: String)
}
