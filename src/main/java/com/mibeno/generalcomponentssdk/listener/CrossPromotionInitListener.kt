package com.mibeno.generalcomponentssdk.listener

/**
 * 交叉推广初始化监听
 */
interface CrossPromotionInitListener {
    /**
     * 交叉推广初始化成功回调
     */
    fun onInitSucceed()

    /**
     * 交叉推广初始化失败回调
     *
     * @param errorMessage 错误原因
     */
    fun onInitFailed(errorMessage: String)
}
