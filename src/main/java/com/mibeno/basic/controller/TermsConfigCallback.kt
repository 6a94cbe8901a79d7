/*
 * Handles the download of a terms config: on a successful response it reads the body and saves it
 * as a JSON file named after the controller's config file name, unless it is empty or equal to the
 * copy loaded from storage. Failures are only logged.
 */
package com.mibeno.basic.controller

import android.content.Context
import android.text.TextUtils
import com.mibeno.basic.constans.CustomConstant.TAG_TERMS
import com.mibeno.common.api.RequestCallback
import com.mibeno.common.utils.InnerFileUtils
import com.mibeno.common.utils.LogUtils
import java.io.IOException
import okhttp3.ResponseBody

internal class TermsConfigCallback(private val termsConfigFromStorage:String?,private val controller: CommonSdkController,private val context: Context):
    RequestCallback {

    override fun onFailure(errorMessage: String?) {
        LogUtils.e(TAG_TERMS, "download terms config onFailure errorMessage:$errorMessage")
    }

    override fun onResponse(success: Boolean, responseBody: ResponseBody?) {
        LogUtils.i(TAG_TERMS, "download terms config onResponse success:$success")
        // Non-success responses are dropped: their body is closed unread.
        if(success){
            responseBody?.let {
                try {
                    // string() reads the whole body and closes it; a read error lands in the
                    // IOException handler and nothing is saved.
                    val termsConfig = it.string()
                    // Only store the downloaded config when it differs from the stored one
                    if(!TextUtils.isEmpty(termsConfig) && termsConfig != termsConfigFromStorage){
                        InnerFileUtils.saveFileToInnerSpace(context,true,null,controller.configFileName+".json",termsConfig)
                    }
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }
        } else {
            responseBody?.close()
        }
    }
}
