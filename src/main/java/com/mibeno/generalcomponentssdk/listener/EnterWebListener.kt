package com.mibeno.generalcomponentssdk.listener

/**
 * Declared as a fun interface, so Kotlin callers can pass a lambda.
 */
fun interface EnterWebListener {
    /**
     * 打开网页链接
     * @param linkUrl 链接地址
     */
    fun openWeb(linkUrl: String)
}
