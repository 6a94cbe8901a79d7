/*
 * Reports how a page request ended: success, failure or cancellation, tagged with its
 * JSCallbackType. Only failure adds an error message.
 */
package com.mibeno.advertise.listener

import com.mibeno.advertise.constant.enumeration.JSCallbackType

/**
 * 游戏与web交互过程中JS请求后的回调
 */
interface JSCallbackListener {
    fun onSucceed(callbackType: JSCallbackType, message: String?)

    fun onFailed(callbackType: JSCallbackType, message: String?, errorMessage: String?)

    fun onCanceled(callbackType: JSCallbackType, message: String?)
}
