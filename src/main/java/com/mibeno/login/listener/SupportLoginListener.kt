package com.mibeno.login.listener

import com.mibeno.login.config.login.SupportUserInfo
import com.mibeno.login.constant.enumeration.SupportLoginMediation

/**
 * Every callback names the mediation; loginSuccess carries the user info, loginFailed a message.
 */
interface SupportLoginListener {
    /**
     * 登录成功回调
     * @param supportUserInfo 登录用户信息
     * @param supportLoginMediation 登录渠道
     */
    fun loginSuccess(supportUserInfo: SupportUserInfo, supportLoginMediation: SupportLoginMediation)

    /**
     * 登录取消回调（在登录页面点击取消按钮的回调）
     */
    fun loginCanceled(supportLoginMediation: SupportLoginMediation)

    /**
     * 登录失败回调
     */
    fun loginFailed(supportLoginMediation: SupportLoginMediation, errorMessage: String)
}
