package com.mibeno.login.listener

import com.mibeno.login.constant.enumeration.SupportLoginMediation

/**
 * Both callbacks receive the mediation being initialised.
 */
interface LoginInitListener {
    /**
     * 开始初始化登录模块
     */
    fun onStartInitSdk(mediation: SupportLoginMediation)

    /**
     * 登录模块初始化成功
     */
    fun onLoginSdkInitSuccess(mediation: SupportLoginMediation)
}
