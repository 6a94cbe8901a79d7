package com.mibeno.pay.utils

import android.util.Base64
import com.mibeno.common.utils.LogUtils
import org.json.JSONObject

/**
 * Encodes request params for the pay mediations (SupportPaySdk.encoderParams). The params are
 * written as a JSON object and Base64-encoded (URL-safe, no padding or line breaks); null when
 * they cannot be written.
 */
class SecurityUtils {

    fun encoderParams(params: MutableMap<String, Any>): String? {
        return try {
            val json = JSONObject(params).toString()
            Base64.encodeToString(
                json.toByteArray(Charsets.UTF_8),
                Base64.URL_SAFE or Base64.NO_PADDING or Base64.NO_WRAP
            )
        } catch (e: Exception) {
            LogUtils.e("SupportPay", "encoder params error:${e.message}")
            null
        }
    }
}
