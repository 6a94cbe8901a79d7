/*
 * Receives a failure message or a finished request's success flag and body.
 */
package com.mibeno.common.api

import okhttp3.ResponseBody

interface RequestCallback {

    fun onFailure(errorMessage:String?)

    fun onResponse(success:Boolean,responseBody: ResponseBody?)

}
