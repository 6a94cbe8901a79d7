/*
 * Reports each mediation's init start and init success, keyed by PayMediation, and whether the pay
 * module is usable.
 */
package com.mibeno.pay.listener

import com.mibeno.pay.constant.enumeration.PayMediation

interface SupportPayInitListener {
    /**
     * 开始初始化支付渠道
     */
    fun onStartInitSdk(payMediation: PayMediation)

    /**
     * 支付渠道初始化成功
     */
    fun onPaySdkInitSuccess(payMediation: PayMediation)

    /**
     * 支付模块是否可用
     */
    fun onPayModuleEnable(enable: Boolean)
}
