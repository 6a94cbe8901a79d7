/*
 * OkHttp interceptor that adds a stored Authorization token to each outgoing request and, when
 * debug logging is on, logs the URL, request parameters and response body. The token is read only
 * after SpUtils reports it is initialised, and logging runs after the call returns, so it sees the
 * final request and response.
 */
package com.mibeno.common.api

import com.mibeno.common.utils.LogUtils
import com.mibeno.common.utils.SpUtils
import java.io.IOException
import java.nio.charset.Charset
import java.nio.charset.StandardCharsets
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response
import okio.Buffer

/**
 *@Description Http interceptor, printing request information and adding request headers
 */
class CommonExtraInterceptor: Interceptor {

    private fun printRequestAndResponse(request:Request,response:Response){
        val requestBodyObject = request.body
        val responseBodyObject = response.body
        var requestBody:String? = null
        //Get the parameter part of the request
        if("GET" == request.method){
            // GET parameters live in the URL, so the query string is logged instead of a body; it
            // is null when the URL has no query.
            requestBody = request.url.query
        }else requestBodyObject?.let {
            val buffer = Buffer()
            try {
                it.writeTo(buffer)
            } catch (e: IOException) {
                e.printStackTrace()
            }
            // UTF-8 unless the content type names another charset.
            var nativeCharset:Charset? = StandardCharsets.UTF_8
            it.contentType()?.let { mediaType ->
                nativeCharset = mediaType.charset(nativeCharset)
            }
            requestBody = nativeCharset?.let { charset -> buffer.readString(charset) }
        }
        //Get response data
        var responseBody:String? = null
        responseBodyObject?.let {
            val source = it.source()
            try {
                // Buffers the entire response body in memory so it can be read for logging.
                source.request(Long.MAX_VALUE)
            } catch (e: IOException) {
                e.printStackTrace()
            }
            val buffer = source.buffer
            var nativeCharset:Charset? = StandardCharsets.UTF_8
            it.contentType()?.let { mediaType ->
                nativeCharset = mediaType.charset(nativeCharset)
            }
            // Reading a clone leaves the buffered bytes in place, so the caller can still consume
            // the response body.
            responseBody = nativeCharset?.let { charset -> buffer.clone().readString(charset) }
        }

        LogUtils.i("OkHttpClient","request url:${request.url}")
        LogUtils.i("OkHttpClient","request body:${requestBody?:"-"}")
        LogUtils.i("OkHttpClient","response body:${responseBody?:"-"}")

    }

    override fun intercept(chain: Interceptor.Chain): Response {
        val builder = chain.request().newBuilder()
        if(SpUtils.isInit()){
            val token = SpUtils.getString("Authorization")
            if(!token.isNullOrBlank()){
                builder.addHeader("Authorization",token)
            }
        }
        val request = builder.build()
        val response = chain.proceed(request)
        // Logging happens after proceed, so an IOException thrown by proceed skips it.
        if(LogUtils.isEnabledDebug()){
            LogUtils.i("OkHttpClient","send Request:$request")
            printRequestAndResponse(request,response)
        }
        return response
    }
}
