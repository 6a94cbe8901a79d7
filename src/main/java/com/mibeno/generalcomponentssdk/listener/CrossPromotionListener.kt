package com.mibeno.generalcomponentssdk.listener

/**
 * Runtime callbacks for cross promotion; onAvailableChange tells the host whether to show its
 * entry button.
 */
interface CrossPromotionListener {

    /**
     * 交叉推广错误监听
     *
     * @param errorMessage 错误原因
     */
    fun onError(errorMessage: String)

    /**
     * 控制交叉推广按钮显示隐藏监听
     *
     * @param available 交叉推广可用
     */
    fun onAvailableChange(available: Boolean)

    /**
     * 交叉推广展示监听
     */
    fun onShown()

    /**
     * 交叉推广关闭监听
     */
    fun onHidden()

    /**
     * 交叉推广点击监听
     */
    fun onClicked()
}
