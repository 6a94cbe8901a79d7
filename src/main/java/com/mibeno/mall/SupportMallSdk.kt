/*
 * Sets up and fronts the mall module through one shared MallHelper. init builds the helper, loads
 * the class names listed in resources by reflection and hands them the helper's adapter, parses
 * the mall config from inner storage or assets with Gson, then either runs a callback or
 * initialises the module. Last, it fetches a config over the network and saves it to inner
 * storage, where only the next init reads it. Every other public call forwards to the helper with
 * GOOGLE_PLAY and does nothing before init, while the helper is still null.
 */
package com.mibeno.mall

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.util.Log
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.mibeno.common.api.OkHttpHelper
import com.mibeno.common.api.RequestCallback
import com.mibeno.common.utils.AppManager
import com.mibeno.common.utils.AssetsUtils
import com.mibeno.common.utils.InnerFileUtils
import com.mibeno.common.utils.LogUtils
import com.mibeno.common.utils.StringUtils
import com.mibeno.mall.adapter.SupportMallAdapter
import com.mibeno.mall.config.ModuleMallConfig
import com.mibeno.mall.connector.ReviewInterface
import com.mibeno.mall.connector.UpdateInterface
import com.mibeno.mall.constant.enumeration.MallMediation
import com.mibeno.mall.helper.MallHelper
import com.mibeno.mall.listener.MallInitListener
import com.mibeno.mall.listener.SupportReviewListener
import java.io.IOException
import kotlin.jvm.JvmStatic
import okhttp3.ResponseBody
import org.json.JSONArray

object SupportMallSdk {
    /**
     * Base name for both the asset file and the inner-storage file; ".json" is appended at each
     * use.
     */
    private const val configFileName = "supportlib_mall_config"


    private var mallHelper: MallHelper? = null

    /**
     * Stays null until init parses a config; a parse failure on both sources leaves it at its
     * earlier value.
     */
    internal var mallConfig: ModuleMallConfig? = null

    var mallInitListener: MallInitListener? = null
        set(value) {
            field = value
            // Forwards only if the helper already exists; a value set before init is kept here but
            // never reaches the helper, since init passes its own arguments.
            mallHelper?.mallInitListener = value
        }

    var reviewListener: SupportReviewListener? = null
        /**
         * Lets Java callers use the setter as a static method.
         */
        @JvmStatic
        set(value) {
            field = value
            mallHelper?.reviewListener = value
        }

    @JvmStatic
    fun changeActivity(activity: Activity) {
        mallHelper?.changeActivity(activity, MallMediation.GOOGLE_PLAY)
    }

    @JvmStatic
    fun checkAutoReview(activity: Activity) {
        mallHelper?.checkAutoReview(activity, MallMediation.GOOGLE_PLAY)
    }

    @JvmStatic
    fun checkGoogleUpdate(activity: Activity) {
        mallHelper?.checkUpdate(activity, MallMediation.GOOGLE_PLAY)
    }

    @JvmStatic
    fun createUpdateAlertDialog(activity: Activity) {
        mallHelper?.createUpdateAlertDialog(activity)
    }

    @JvmStatic
    fun finishAllActivity() {
        AppManager.finishAllActivity()
    }

    private fun getMallConfigFromNet(
        context: Context, downloadPath: String, mallConfigFromStorage: String
    ) {
        LogUtils.i("SupportMall", "start download mall config downloadPath:$downloadPath")
        // GET with no extra parameters; a failure is only logged and nothing is retried.
        OkHttpHelper.sendGetRequest(
            downloadPath, emptyMap(), object : RequestCallback {
                override fun onFailure(errorMessage: String?) {
                    LogUtils.e(
                        "SupportMall", "download mall config onFailure errorMessage:$errorMessage"
                    )
                }

                override fun onResponse(isSuccessful: Boolean, responseBody: ResponseBody?) {
                    LogUtils.i(
                        "SupportMall",
                        "download mall config onResponse success:$isSuccessful"
                    )
                    if (isSuccessful && responseBody != null) {
                        try {
                            // Blanks are stripped before saving, so the next init reads the
                            // stripped text and the comparison below uses the same form.
                            val mallConfigFromNet =
                                StringUtils.replaceStringBlank(responseBody.string())
                            // Writes only non-empty text that differs from what init read from
                            // inner storage; if that file was missing, any non-empty download is
                            // saved.
                            if (!TextUtils.isEmpty(mallConfigFromNet) && mallConfigFromStorage != mallConfigFromNet) {
                                // 写入本地
                                InnerFileUtils.saveFileToInnerSpace(
                                    context,
                                    fileName = "$configFileName.json",
                                    data = mallConfigFromNet
                                )
                            }
                        } catch (e: IOException) {
                            // Only IOException from reading the body is caught here.
                            e.printStackTrace()
                        }
                    }
                }
            })
    }

    @JvmStatic
    @JvmOverloads
    fun init(
        context: Context,
        mallInitListener: MallInitListener? = null,
        reviewListener: SupportReviewListener? = null,
        gson: Gson? = null,
        downloadConfigPackageName: String? = "",
        downloadTag: String,
        onlyDownload: Boolean = false,
        downloadCallback: (() -> Unit)? = null
    ) {
        // The helper must exist before the injection step, which hands its adapter to each loaded
        // class.
        mallHelper = MallHelper(mallInitListener, reviewListener)
        // 解析游戏商城反射拆包列表
        parseTripartiteSdkPackageName(context)
        // 解析游戏商城配置文件
        val supportMallConfigFromAssets =
            AssetsUtils.readJsonFile(context, "$configFileName.json")
        // A missing file becomes "", which the check below treats as absent.
        val supportMallConfigFromInnerSpace =
            InnerFileUtils.readFileFromInnerSpace(context, fileName = "$configFileName.json") ?: ""
        // Inner storage wins unless it is empty, blank or the literal text "null"; in those cases
        // the asset copy is used.
        val supportMallConfig =
            if (supportMallConfigFromInnerSpace.isNotEmpty() && supportMallConfigFromInnerSpace.isNotBlank() && supportMallConfigFromInnerSpace != "null") {
                supportMallConfigFromInnerSpace
            } else {
                supportMallConfigFromAssets
            }
        val gsonInstance = gson ?: Gson()
        // If the stored copy is malformed JSON, the asset copy is tried next; if that also fails,
        // mallConfig is not assigned.
        try {
            mallConfig = gsonInstance.fromJson(supportMallConfig, ModuleMallConfig::class.java)
        } catch (e: JsonSyntaxException) {
            e.printStackTrace()
            try {
                mallConfig =
                    gsonInstance.fromJson(supportMallConfigFromAssets, ModuleMallConfig::class.java)
            } catch (e: JsonSyntaxException) {
                e.printStackTrace()
            }
        }
        // 初始化游戏商城模块
        if (onlyDownload) {
            downloadCallback?.invoke()
        } else {
            initMallModule(context)
        }
        // The default "" and a null or blank value all fall back to the app's own package name.
        val downloadPackageName = if (!downloadConfigPackageName.isNullOrBlank() && !downloadConfigPackageName.isNullOrEmpty()) {
            downloadConfigPackageName
        } else {
            context.packageName
        }
        // The tag is prefixed with no separator, e.g. "beta" gives "betagame_mall_config".
        val downloadFileName = "${downloadTag}game_mall_config"
        val downloadPath = String.format(
            "https://config.vendor.example/api/android/%s/%s.json",
            downloadPackageName,
            downloadFileName
        )
        // Compared against the inner-storage text, so the mallConfig parsed above is not changed
        // in this run.
        getMallConfigFromNet(context, downloadPath, supportMallConfigFromInnerSpace)
    }

    /**
     * 初始化游戏商城模块
     */
    @JvmStatic
    fun initMallModule(context: Context) {
        mallHelper?.initMallModule(context)
    }

    private fun injectTripartiteSdk(tripartiteSdk: String) {
        try {
            // Needs a public no-argument constructor; otherwise the catch below handles it.
            val clazz = Class.forName(tripartiteSdk)
            val clazzInstance = clazz.newInstance()
            LogUtils.i("SupportMall", "SupportMall mall tripartite sdk:$clazz")
            // Only classes implementing one of the two interfaces get the adapter;
            // getDeclaredMethod looks only at methods declared on that exact class.
            if (clazzInstance is UpdateInterface<*> || clazzInstance is ReviewInterface<*>) {
                val injectSdkAdapterMethod =
                    clazz.getDeclaredMethod("injectSdkAdapter", SupportMallAdapter::class.java)
                injectSdkAdapterMethod.isAccessible = true
                // If the helper or its adapter is null, the method is silently not invoked.
                mallHelper?.supportMallAdapter?.let { supportMallAdapter ->
                    injectSdkAdapterMethod.invoke(clazzInstance, supportMallAdapter)
                }
            }
        } catch (e: Exception) {
            // Any failure, including a class that is not on the classpath, is logged per entry, so
            // the remaining entries are still tried.
            LogUtils.e("SupportMall", "inject error:${e.message}")
            Log.e("SupportMall", "SupportMall mall tripartite sdk is not imported")
        }
    }

    @JvmStatic
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        mallHelper?.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * 解析游戏商城拆分文件名称
     */
    private fun parseTripartiteSdkPackageName(context: Context) {
        // The string resource holds a JSON array of class names; when its value is "not set", the
        // string-array resource is used instead.
        val tripartiteSdkStr = context.resources.getString(R.string.supportlib_mall_sdk)
        val isTripartiteSdkSet = tripartiteSdkStr != "not set"
        if (isTripartiteSdkSet) {
            try {
                val jsonArray = JSONArray(tripartiteSdkStr)
                for (i in 0 until jsonArray.length()) {
                    val tripartiteSdk = jsonArray.getString(i)
                    injectTripartiteSdk(tripartiteSdk)
                }
            } catch (e: Exception) {
                // Invalid JSON aborts the whole list, while entries injected before a bad element
                // stay injected.
                Log.e(
                    "SupportMall",
                    "parse tripartite sdk package name failed due to ${e.message}"
                )
                e.printStackTrace()
            }
        } else {
            val tripartiteSdkArray = context.resources.getStringArray(R.array.supportlib_mall_sdk)
            for (tripartiteSdk in tripartiteSdkArray) {
                injectTripartiteSdk(tripartiteSdk)
            }
        }
    }

    @JvmStatic
    fun startGoogleReview(activity: Activity) {
        mallHelper?.startReview(activity, MallMediation.GOOGLE_PLAY)
    }
}
