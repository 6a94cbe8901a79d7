/*
 * Loads the publication config at startup and then asks the network for a newer copy. init uses
 * the JSON saved in inner storage when it has content, and otherwise the JSON bundled in assets.
 * It parses that JSON with Gson into the shared publicationConfig. It takes the package name from
 * the asset config's entry for the current publication, builds a download URL from it and starts a
 * request. A non-empty response that differs from the stored text is written to inner storage, so
 * it only takes effect on a later init call.
 */
package com.mibeno.publication

import android.content.Context
import android.text.TextUtils
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.mibeno.common.api.OkHttpHelper
import com.mibeno.common.api.RequestCallback
import com.mibeno.common.utils.AssetsUtils
import com.mibeno.common.utils.InnerFileUtils
import com.mibeno.common.utils.LogUtils
import com.mibeno.common.utils.StringUtils
import com.mibeno.publication.config.ModulePublicationConfig
import java.io.IOException
import okhttp3.ResponseBody

/***
@Desc：支持库多平台SDK
 */
object SupportPublicationSdk {
    /** 默认配置文件名称 */
    private const val configFileName = "supportlib_publication_config"

    /** 当前使用的版本配置 */
    @JvmStatic
    var publicationConfig: ModulePublicationConfig? = null

    /**
     *  获取版本配置信息
     */
    private fun getPublicationConfigFromNet(context: Context, downloadPath: String, publicationConfigFromStorage: String) {
        LogUtils.i("SupportPublication", "start download publication config downloadPath:$downloadPath")
        // The request finishes through the callback after init has returned, and this callback
        // never touches the in-memory publicationConfig.
        OkHttpHelper.sendGetRequest(downloadPath, emptyMap(), object : RequestCallback {
            /** 网络请求成功 */
            override fun onResponse(success: Boolean, responseBody: ResponseBody?) {
                LogUtils.i("SupportPublication", "download publication config onResponse success:$success")
                if (success && responseBody != null) {
                    try {
                        // The body is passed through StringUtils.replaceStringBlank, and a null
                        // result becomes an empty string, which the check below then skips.
                        val publicationConfig: String = StringUtils.replaceStringBlank(responseBody.string()) ?: ""
                        // The comparison is against the storage text captured when init ran, not
                        // the file as it is now, so unchanged content is not rewritten.
                        if (!TextUtils.isEmpty(publicationConfig)
                            && publicationConfig != publicationConfigFromStorage
                        ) {
                            InnerFileUtils.saveFileToInnerSpace(
                                context,
                                true,
                                null,
                                "$configFileName.json",
                                publicationConfig
                            )
                        }
                    } catch (e: IOException) {
                        // A read failure is only printed: nothing is saved and the request is not
                        // retried.
                        e.printStackTrace()
                    }
                }
            }

            /** 网络请求失败 */
            override fun onFailure(errorMessage: String?) {
                LogUtils.e("SupportPublication", "download publication config onFailure errorMessage:$errorMessage")
            }
        })

    }

    /**
     * Overload without a callback, which forwards null.
     */
    @JvmStatic
    fun init(
        context: Context,
        gson: Gson?,
        currentPublication: String,
        sdkDownloadPath: String,
        downloadPathSuffix: String,
        downloadTag: String,
        downloadFileSuffix: String
    ) {
        init(context, gson, currentPublication, sdkDownloadPath, downloadPathSuffix, downloadTag, downloadFileSuffix, null)
    }

    /**
     *  初始化支持库多平台SDK
     * @param context:上下文context
     */
    @JvmStatic
    fun init(
        context: Context,
        currentPublication: String,
        sdkDownloadPath: String,
        downloadPathSuffix: String,
        downloadTag: String,
        downloadFileSuffix: String
    ) {
        // Overload without a Gson either, so a new Gson instance is created inside init.
        init(context, null, currentPublication, sdkDownloadPath, downloadPathSuffix, downloadTag, downloadFileSuffix, null)
    }

    @JvmStatic
    fun init(
        context: Context,
        gson: Gson?,
        currentPublication: String,
        sdkDownloadPath: String,
        downloadPathSuffix: String,
        downloadTag: String,
        downloadFileSuffix: String,
        downloadCallback: ((String, ModulePublicationConfig?) -> Unit)?
    ) {
        //获取assets目录下版本配置文件
        val pubConfigFromAsset: String = AssetsUtils.readJsonFile(context, "$configFileName.json")

        //获取存储空间的版本配置文件
        val pubConfigFromStorage: String =
            InnerFileUtils.readFileFromInnerSpace(context, null, "$configFileName.json") ?: ""

        //优先加载存在空间的版本配置文件
        val pubConfigStrForUse = if (pubConfigFromStorage.isEmpty() || pubConfigFromStorage.isBlank() || "null" == pubConfigFromStorage) {
            // Storage text that is empty, blank or the literal string "null" falls back to the
            // asset text.
            pubConfigFromAsset
        } else {
            pubConfigFromStorage
        }
        //初始化参数
        val appId: String = context.packageName
        // Defaults to the app's own package id and is replaced only by a non-blank original id
        // from the asset config.
        var packageName = appId
        val gsonUsed = gson ?: Gson()
        var config: ModulePublicationConfig? = null
        //解析配置文件
        try {
            // The package id always comes from the asset config, never from the stored one, so a
            // downloaded file cannot change the download URL.
            val assetConfig = gsonUsed.fromJson(pubConfigFromAsset, ModulePublicationConfig::class.java)

            //根据当前的版本渠道获取对应的包名
            val originPackageId = assetConfig.getCurrentPublicationOriginPackageId(currentPublication)
            LogUtils.i("SupportPublication", "currentPublication:${currentPublication}，originPackageId:$originPackageId")
            if (originPackageId.isNotEmpty() && originPackageId.isNotBlank()) {
                packageName = originPackageId
            }

            // If the stored text is malformed, the catch below parses the asset text instead.
            config = gsonUsed.fromJson(pubConfigStrForUse, ModulePublicationConfig::class.java)
        } catch (e: JsonSyntaxException) {
            e.printStackTrace()
            // Second attempt with the asset text, and a second syntax error leaves config null.
            config = try {
                gsonUsed.fromJson(pubConfigFromAsset, ModulePublicationConfig::class.java)
            } catch (e1: JsonSyntaxException) {
                e1.printStackTrace()
                null
            }
        }
        // This is set before the callback and the download, so callers can read publicationConfig
        // as soon as init returns.
        publicationConfig = config
        if (downloadCallback != null) {
            // Called on the init caller's thread with the resolved package name and a config that
            // may be null.
            downloadCallback(packageName, config)
        }
        // For example, a downloadTag of "beta_" gives "beta_game_publication_config".
        val fileName = String.format("%sgame_publication_config", downloadTag)
        // sdkDownloadPath is a format string that receives, in this order, the path suffix, the
        // package name, the file name and the file suffix.
        val downloadPathUsed = String.format(sdkDownloadPath, downloadPathSuffix, packageName, fileName, downloadFileSuffix)
        //请求配置文件
        getPublicationConfigFromNet(context, downloadPathUsed, pubConfigFromStorage)
    }

}
