package com.tallanex.minigamelogin.listener

import com.tallanex.minigamelogin.login.LoginMediation
import com.tallanex.minigamelogin.login.UserInfo

/**
 * Of the three outcomes, only success delivers UserInfo, and only failure carries a message, which
 * may be null.
 */
interface MiniGameLoginListener {
    /**
     * 登录回调事件监听器(成功)
     *
     * @param userInfo        用户信息数据模型
     * @param loginMediation 登录渠道数据模型
     */
    fun loginSuccess(userInfo: UserInfo, loginMediation: LoginMediation)

    /**
     * 登录回调事件监听器(失败)
     *
     * @param loginMediation 登录渠道数据模型
     */
    fun loginFailed(loginMediation: LoginMediation, errorMessage: String?)

    /**
     * 登录回调事件监听器(取消)
     *
     * @param loginMediation 登录渠道数据模型
     */
    fun loginCanceled(loginMediation: LoginMediation)

}
