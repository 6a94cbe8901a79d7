/*
 * Shared string constants: a header key for the auth token and a log tag for the HTTP client.
 */
package com.mibeno.common.constant

object CommonConstant {
    const val COMMON_TOKEN_KEY = "Authorization"
    const val API_TAG = "OkHttpClient"
}
