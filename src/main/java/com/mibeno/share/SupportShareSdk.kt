/*
 * Loads the share module's JSON configuration, wires in adapter classes found by reflection, and
 * exposes static share calls that forward to one ShareHelper. init must run first: it builds the
 * helper, injects adapters into it, parses the stored config or falls back to the bundled asset,
 * starts the module unless only downloading, and then fetches a fresh config in the background. A
 * downloaded config is only written to inner storage, so it is parsed on the next init, not the
 * current one. Before init, every share call is a silent no-op because the helper is still null.
 */
package com.mibeno.share

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.util.Log

import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.mibeno.common.api.OkHttpHelper
import com.mibeno.common.api.RequestCallback
import com.mibeno.common.utils.AssetsUtils
import com.mibeno.common.utils.InnerFileUtils
import com.mibeno.common.utils.LogUtils
import com.mibeno.common.utils.StringUtils
import com.mibeno.share.adapter.SupportShareAdapter
import com.mibeno.share.config.ModuleShareConfig
import com.mibeno.share.config.share.SupportShareLink
import com.mibeno.share.config.share.SupportShareMedium
import com.mibeno.share.config.share.SupportSharePhoto
import com.mibeno.share.config.share.SupportShareVideo
import com.mibeno.share.connector.TripartiteShareInterface
import com.mibeno.share.constant.ShareConstant
import com.mibeno.share.constant.enumeration.SupportShareMediation
import com.mibeno.share.helper.ShareHelper
import com.mibeno.share.listener.ShareInitListener
import com.mibeno.share.listener.SupportShareListener

import java.io.IOException

import okhttp3.ResponseBody

import org.json.JSONArray

object SupportShareSdk {

    /**
     * Set only by init; it stays null if both the stored and the bundled JSON fail to parse.
     */
    internal var shareConfig: ModuleShareConfig? = null

    private var shareHelper: ShareHelper? = null

    /**
     * init hands its own listener parameters to the helper, not this field. A value set here
     * before init is kept only in this field, and setting it after init also applies it inside the
     * helper's scope.
     */
    var shareListener: SupportShareListener? = null
        @JvmStatic
        set(value) {
            field = value
            shareHelper?.apply { shareListener = value }
        }

    var shareInitListener: ShareInitListener? = null
        set(value) {
            field = value
            shareHelper?.apply { shareInitListener = value }
        }

    @JvmStatic
    var shareAppPackage: String? = null

    private const val configFileName = "supportlib_share_config"

    private const val TAG = ShareConstant.TAG_SHARE

    @JvmStatic
    var shareItemClick = false

    @JvmOverloads
    @JvmStatic
    fun init(
        context: Context,
        shareInitListener: ShareInitListener? = null,
        shareListener: SupportShareListener? = null,
        gson: Gson? = null,
        downloadConfigPackageName: String? = "",
        downloadTag: String,
        onlyDownload: Boolean = false,
        downloadCallback: (() -> Unit)? = null
    ) {
        // The helper must exist before the next line, because injection reads the helper's
        // supportShareAdapter and skips the invoke when the helper is null.
        shareHelper = ShareHelper(shareInitListener, shareListener)
        parseTripartiteSdkPackageName(context)
        val defaultConfig = AssetsUtils.readJsonFile(
            context,
            "$configFileName.json"
        )
        var config = InnerFileUtils.readFileFromInnerSpace(
            context,
            fileName = "$configFileName.json"
        )
        if (config == null) {
            config = ""
        }
        // the stored config is compared against the downloaded one later
        val storedConfig = config
        // The stored file counts as usable only if it is non-empty, non-blank and not the literal
        // text "null"; otherwise the bundled asset is used.
        if (config.isNotEmpty() && !config.isBlank() && "null" != config) {
            //valid
        } else {
            config = defaultConfig
        }
        (gson ?: Gson()).run {
            try {
                shareConfig = fromJson(
                    config,
                    ModuleShareConfig::class.java
                )
            } catch (e: JsonSyntaxException) {
                e.printStackTrace()
                // If the stored text is malformed, the bundled default is tried once, and a second
                // failure leaves shareConfig unchanged.
                try {
                    shareConfig = fromJson(defaultConfig, ModuleShareConfig::class.java)
                } catch (e: JsonSyntaxException) {
                    e.printStackTrace()
                }
            }
        }
        // With onlyDownload, the config is still parsed and the download still starts, but the
        // module is not initialised and only the callback runs.
        if (onlyDownload) {
            downloadCallback?.invoke()
        } else {
            initShareModule(context)
        }
        // A null or blank override, including the default empty string, falls back to the app's
        // own package name.
        var packageName =
            if (downloadConfigPackageName.isNullOrBlank()) context.packageName else downloadConfigPackageName
        // The tag is prefixed to the file name, so a tag of "abc" requests
        // "abcgame_share_config.json" under the package folder.
        val downloadUrl =
            "https://sdk.vendor.example/api/android/%s/%s.json".format(
                packageName,
                "%sgame_share_config".format(downloadTag)
            )
        // storedConfig is "" when no file existed, so any non-empty download is then saved.
        getShareConfigFromNet(context, downloadUrl, storedConfig)
    }

    private fun getShareConfigFromNet(
        context: Context,
        downloadPath: String,
        storedConfig: String
    ) {
        LogUtils.i(TAG, "start download share config downloadPath:$downloadPath")
        OkHttpHelper.sendGetRequest(downloadPath, mapOf(), object : RequestCallback {
            override fun onFailure(errorMessage: String?) {
                LogUtils.e(TAG, "download share config onFailure errorMessage:$errorMessage")
            }

            override fun onResponse(success: Boolean, responseBody: ResponseBody?) {
                LogUtils.i(TAG, "download share config onResponse success:$success")
                // A failed download or an unreadable body leaves the stored file untouched; errors
                // are only logged.
                run {
                    if (success && responseBody != null) {
                        try {
                            val body: String = responseBody.string()
                            val newConfig = StringUtils.replaceStringBlank(body)
                            // The blank-processed body is compared with the raw stored text, and
                            // the file is rewritten only when they differ.
                            if (!TextUtils.isEmpty(newConfig) && newConfig != storedConfig) {
                                InnerFileUtils.saveFileToInnerSpace(
                                    context,
                                    fileName = "$configFileName.json",
                                    data = newConfig
                                )
                            }
                        } catch (e: IOException) {
                            e.printStackTrace()
                        }
                    }
                }
            }
        })
    }

    /**
     * Lets the helper see results returned to the host activity; nothing happens before init.
     */
    @JvmStatic
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        shareHelper?.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * The mediation may be null; remove tells the helper whether the activity is being dropped
     * rather than set.
     */
    @JvmStatic
    fun changeActivity(
        mediation: SupportShareMediation? = null,
        currentActivity: Activity,
        remove: Boolean
    ) {
        shareHelper?.changeActivity(mediation, currentActivity, remove)
    }

    @JvmStatic
    fun shareLink(mediation: SupportShareMediation, shareLink: SupportShareLink) {
        shareHelper?.shareLink(mediation, shareLink)
    }

    @JvmStatic
    fun shareMultipleMedium(mediation: SupportShareMediation, shareMedium: List<SupportShareMedium>) {
        shareHelper?.shareMultipleMedium(mediation, shareMedium)
    }

    @JvmStatic
    fun sharePhotos(mediation: SupportShareMediation, sharePhotos: List<SupportSharePhoto>) {
        shareHelper?.sharePhotos(mediation, sharePhotos)
    }

    @JvmStatic
    fun shareVideo(mediation: SupportShareMediation, shareVideo: SupportShareVideo) {
        shareHelper?.shareVideo(mediation, shareVideo)
    }

    /**
     * 注入第三方的sdk
     * @param tripartiteSdkPackageName String
     */
    private fun injectTripartiteSdk(tripartiteSdkPackageName: String) {
        // Any failure is caught and logged as the SDK not being imported: a missing class, no
        // no-arg constructor, or no injectSdkAdapter method.
        try {
            val tripartiteSdkClass: Class<*> = Class.forName(tripartiteSdkPackageName)
            val adapter = tripartiteSdkClass.newInstance()
            LogUtils.i(TAG, "${TAG} share tripartite sdk:${tripartiteSdkClass}")
            // Only instances implementing TripartiteShareInterface get the shared adapter, through
            // their injectSdkAdapter method; other classes are created and then dropped.
            if (adapter is TripartiteShareInterface<*>) {
                val injectSdkAdapter = tripartiteSdkClass.getDeclaredMethod(
                    "injectSdkAdapter",
                    SupportShareAdapter::class.java
                )
                injectSdkAdapter.isAccessible = true
                shareHelper?.supportShareAdapter?.let {
                    injectSdkAdapter.invoke(adapter, it)
                }
            }
        } catch (e: Exception) {
            LogUtils.e(TAG, "inject error:" + e.message)
            Log.e(TAG, "${TAG} share tripartite sdk is not imported")
        }
    }

    /**
     * 获取第三方sdk的包名
     * @param context Context
     */
    private fun parseTripartiteSdkPackageName(
        context: Context
    ) {
        // This fixed adapter is always tried first, before any listed in resources.
        injectTripartiteSdk("com.mibeno.share.adapter.ShareSheetAdapter")
        val tripartiteSdkPackagesString =
            context.resources.getString(R.string.supportlib_share_sdk)
        val tripartiteSdkPackagesStringValid =
            tripartiteSdkPackagesString != "not set"
        // The string resource is read as a JSON array of class names unless it is the sentinel
        // "not set", in which case the string-array resource is used instead.
        if (tripartiteSdkPackagesStringValid) {
            // A parse error on the array skips every entry, while a bad element stops the loop
            // after the earlier entries were already injected.
            try {
                val array = JSONArray(tripartiteSdkPackagesString)
                val length = array.length()
                for (index in 0 until length) {
                    val tripartiteSdkPackageName = array.getString(index)
                    injectTripartiteSdk(tripartiteSdkPackageName)
                }
            } catch (e: Exception) {
                Log.e(TAG, "parse tripartite sdk package name failed due to ${e.message}")
                e.printStackTrace()
            }
        } else {
            context.resources.getStringArray(R.array.supportlib_share_sdk).apply {
                for (sdkName in this) {
                    injectTripartiteSdk(sdkName)
                }
            }
        }
    }

    /**
     * Also callable directly, for example after an init with onlyDownload.
     */
    @JvmStatic
    fun initShareModule(context: Context) {
        shareHelper?.initShareModule(context)
    }
}
