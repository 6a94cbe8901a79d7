/*
 * Wraps one shared OkHttpClient: init builds it once with timeouts and CommonExtraInterceptor, and
 * the send methods turn a URL plus parameter map into a GET query or a JSON POST body and enqueue
 * it. Results come back through RequestCallback on OkHttp's background thread. Until init is
 * called, sendRequest does nothing and no callback fires.
 */
package com.mibeno.common.api

import java.io.IOException
import java.util.concurrent.TimeUnit
import kotlin.jvm.JvmStatic
import okhttp3.Call
import okhttp3.Callback
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import org.json.JSONException
import org.json.JSONObject

/**
 *@Description Http interface wrapper
 */
object OkHttpHelper {

    private var okHttpClient:OkHttpClient? = null
    private val jsonMediaType:MediaType? = "application/json;charset=UTF-8".toMediaTypeOrNull()
    @JvmStatic
    fun convertJsonToRequestBody(jsonString:String):RequestBody{
        return jsonString.toRequestBody(jsonMediaType)
    }

    @JvmStatic
    fun isInit():Boolean{
        return okHttpClient != null
    }

    @JvmStatic
    fun sendGetRequest(url:String, params:Map<String,Any?>, requestCallback: RequestCallback?){
        // An unparsable URL makes the call return without sending or calling back.
        val httpUrl = url.toHttpUrlOrNull()
        httpUrl?.let {
            val httpUrlBuilder = it.newBuilder()
            for(entry in params.entries){
                // Each value is sent as its toString(); a null value becomes the text null.
                httpUrlBuilder.addQueryParameter(entry.key,entry.value.toString())
            }
            val request = Request.Builder().get().url(httpUrlBuilder.build()).build()
            sendRequest(request,requestCallback)
        }
    }

    @JvmStatic
    fun sendPostRequest(url:String,params:Map<String,Any?>,requestCallback: RequestCallback?){
        try {
            val jsonObject = JSONObject()
            for(entry in params.entries){
                // With org.json, a null value leaves that key out of the object.
                jsonObject.put(entry.key,entry.value)
            }
            val request = Request.Builder().post(convertJsonToRequestBody(jsonObject.toString())).url(url).build()
            sendRequest(request,requestCallback)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    @JvmStatic
    fun sendRequest(request: Request,requestCallback: RequestCallback?){
        okHttpClient?.newCall(request)?.enqueue(object :Callback{
            override fun onFailure(call: Call, e: IOException) {
                requestCallback?.onFailure(e.message)
            }

            override fun onResponse(call: Call, response: Response) {
                // success is true for 2xx status codes; the callback receives the body unread and
                // must close it.
                requestCallback?.onResponse(response.isSuccessful,response.body)
            }

        })
    }

    @JvmStatic
    @JvmOverloads
    fun init(connectTimeout:Long=5,callTimeout:Long = 10,readTimeout:Long = 10){
        // Only the first call builds the client; later calls with other timeouts have no effect.
        // Timeouts are in seconds.
        if(okHttpClient == null){
            okHttpClient = OkHttpClient.Builder()
                .connectTimeout(connectTimeout, TimeUnit.SECONDS)
                .callTimeout(callTimeout,TimeUnit.SECONDS)
                .readTimeout(readTimeout,TimeUnit.SECONDS)
                .addInterceptor(CommonExtraInterceptor())
                .build()
        }
    }
}
