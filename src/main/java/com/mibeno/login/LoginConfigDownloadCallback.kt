/*
 * Handles the result of the login config download. On a successful response with a body, it strips
 * blanks from the text and, if the result is non-empty and differs from the copy read from storage
 * at startup, writes it to supportlib_login_config.json in internal storage, the file
 * SupportLoginSdk.init reads first.
 */
package com.mibeno.login

import android.content.Context
import android.text.TextUtils

import com.mibeno.common.api.RequestCallback
import com.mibeno.common.utils.InnerFileUtils
import com.mibeno.common.utils.LogUtils
import com.mibeno.common.utils.StringUtils

import java.io.IOException

import okhttp3.ResponseBody

internal class LoginConfigDownloadCallback(
    private val loginConfigFromStorage: String,
    private val context: Context
) : RequestCallback {

    override fun onFailure(errorMessage: String?) {
        LogUtils.e(
            "SupportLogin",
            "download login config onFailure errorMessage:$errorMessage"
        )
    }

    override fun onResponse(success: Boolean, responseBody: ResponseBody?) {
        LogUtils.i(
            "SupportLogin",
            "download login config onResponse success:$success"
        )
        if (success && responseBody != null) {
            try {
                val responseString = StringUtils.replaceStringBlank(responseBody.string())
                // Comparing with the startup copy avoids rewriting an unchanged file; a saved file
                // only takes effect on a later init, since the config was already parsed.
                if (!TextUtils.isEmpty(responseString) && responseString != loginConfigFromStorage) {
                    InnerFileUtils.saveFileToInnerSpace(
                        context,
                        fileName = "supportlib_login_config.json",
                        data = responseString
                    )
                }
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
    }

}
