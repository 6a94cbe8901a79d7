/*
 * Loads and starts the notification module. init records the caller's listener, loads helper
 * classes named in resources, and injects the single shared adapter into them through reflection.
 * It then picks the config JSON from internal storage, falling back to assets, and parses it with
 * Gson into notificationConfig. Next it either initializes the adapter or only invokes a callback.
 * Last, it downloads the newest config and saves it for the next launch. The adapter,
 * notificationConfig and notificationInitListener are shared object state, so
 * initNotificationModule registers no platform config when it runs before init has parsed one.
 */
package com.mibeno.notification

import android.app.Activity
import android.content.Context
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
import com.mibeno.notification.adapter.SupportNotificationAdapter
import com.mibeno.notification.config.ModuleNotificationConfig
import com.mibeno.notification.config.platform.PlatformFCM
import com.mibeno.notification.connector.NotificationInitListener
import com.mibeno.notification.connector.NotificationInterface
import com.mibeno.notification.constants.enumeration.NotificationMediation

import java.io.IOException

import kotlin.jvm.JvmStatic

import okhttp3.ResponseBody

import org.json.JSONArray

/**
 * @desc    推广通知类SDK管理
 */
object SupportNotificationSdk {
    /**
     * Replaced on every init call. The forwarding listener at the bottom reads it when each
     * callback fires.
     */
    var notificationInitListener: NotificationInitListener? = null

    /**
     * 当前Activity改变函数
     * @param activity Activity
     */
    @JvmStatic
    fun changeActivity(activity: Activity) {
        supportNotificationAdapter.changeActivity(activity)
    }

    /**
     * 检查通知权限是否开启
     */
    @JvmStatic
    fun checkNotificationPermission(activity: Activity) {
        supportNotificationAdapter.checkNotificationPermission(activity)
    }

    /**
     * 从网络上获取当前游戏对应的推广通知类SDK配置数据, 成功时写入到文件
     * @param downloadPath 下载地址
     * @param innerConfig  存储中存放的配置数据
     */
    private fun getNotificationConfig(
        context: Context,
        downloadPath: String,
        innerConfig: String?
    ) {
        LogUtils.i(
            "SupportNotification",
            "start download notification config downloadPath:$downloadPath"
        )
        // Sends a GET request with no parameters. The outcome only affects the stored file and
        // never the config already in memory.
        OkHttpHelper.sendGetRequest(downloadPath, emptyMap(),
            object : RequestCallback {
                override fun onResponse(success: Boolean, responseBody: ResponseBody?) {
                    LogUtils.i(
                        "SupportNotification",
                        "download notification config onResponse success:$success"
                    )
                    // On failure or an empty body, the previously stored file is left as it was.
                    if (success && null != responseBody) {
                        try {
                            // The body is normalized through StringUtils.replaceStringBlank before
                            // being checked and compared. responseBody.string() can throw the
                            // IOException caught below.
                            val config =
                                StringUtils.replaceStringBlank(responseBody.string())

                            //存储于内部存储中
                            if (!TextUtils.isEmpty(config)) {
                                // The file is rewritten only when the text differs from what init
                                // read. init passes "" when no file existed, so the first
                                // non-empty download is always saved.
                                if (config != innerConfig) {
                                    // The file is written under the name init reads, but
                                    // notificationConfig is not updated here, so new content
                                    // applies only on the next init.
                                    InnerFileUtils.saveFileToInnerSpace(
                                        context,
                                        true,
                                        null,
                                        "supportlib_notification_config.json",
                                        config
                                    )
                                }
                            }
                        } catch (e: IOException) {
                            e.printStackTrace()
                        }
                    }
                }

                override fun onFailure(errorMessage: String?) {
                    LogUtils.e(
                        "SupportNotification",
                        "download notification config onFailure errorMessage:$errorMessage"
                    )
                }
            })
    }

    /**
     * 初始化推广通知类SDK
     * @param context Context
     */
    @JvmStatic
    fun initNotificationModule(context: Context) {
        // A null config, as when this runs before init has parsed one, yields no FCM platform.
        val platformFCM: PlatformFCM? =
            if (notificationConfig != null) notificationConfig!!.fcm else null
        // Only an enabled FCM config is registered. The adapter is initialized in every case,
        // possibly with no platform config.
        if (platformFCM != null && platformFCM.enable) {
            supportNotificationAdapter.setPolymerizationConfig(platformFCM)
        }
        supportNotificationAdapter.initNotificationPolymerization(
            context,
            innerNotificationInitListener
        )
    }

    /**
     * 获取当前游戏对应的推广通知类SDK配置数据
     */
    internal var notificationConfig: ModuleNotificationConfig? = null

    /**
     * 配置数据文件名
     */
    private const val configFileName = "supportlib_notification_config"

    /**
     * Loads a class by name and creates it with its no-arg constructor. Only NotificationInterface
     * instances get the shared adapter, through a reflected
     * injectSdkAdapter(SupportNotificationAdapter). Because getDeclaredMethod sees only methods
     * declared on that class itself, an inherited injectSdkAdapter is not found and ends up in the
     * catch.
     */
    private fun injectTripartiteSdk(className: String) {
        try {
            val sdkHelperClass = Class.forName(className)
            val sdkHelper = sdkHelperClass.newInstance()
            LogUtils.i(
                "SupportNotification",
                "SupportNotification advertise tripartite sdk:$sdkHelperClass"
            )

            if (sdkHelper is NotificationInterface<*>) {
                val injectSdkAdapter = sdkHelperClass.getDeclaredMethod(
                    "injectSdkAdapter",
                    SupportNotificationAdapter::class.java
                )
                // Allows the call even when the declared method is not public.
                injectSdkAdapter.isAccessible = true
                injectSdkAdapter.invoke(sdkHelper, supportNotificationAdapter)
            }
        } catch (e: Exception) {
            // Any failure, such as a missing class, no usable constructor or no matching method,
            // skips only this class. The caller continues with the next name.
            LogUtils.e(
                "SupportNotification",
                "inject error:" + e.message
            )
            Log.e(
                "SupportNotification",
                "SupportNotification advertise tripartite sdk is not imported"
            )
        }
    }

    /**
     * 用户选择权限回调方法
     * @param requestCode  int
     * @param permissions  String
     * @param grantResults int
     */
    @JvmStatic
    fun onRequestPermissionsResult(
        activity: Activity, requestCode: Int, permissions: Array<String>,
        grantResults: IntArray
    ) {
        // Permission results go to the adapter, which handles the notification permission request
        // started by checkNotificationPermission.
        supportNotificationAdapter.onRequestPermissionsResult(
            activity,
            requestCode,
            permissions,
            grantResults
        )
    }

    /**
     * 解析string.xml文件中的第三方SDK路径
     * @param context Context
     */
    private fun parseTripartiteSdkPackageName(context: Context) {
        // The string resource takes priority. Its literal value "not set" selects the string-array
        // resource instead.
        val sdkListJson =
            context.resources.getString(R.string.supportlib_notification_sdk)
        if (sdkListJson != "not set") {
            try {
                // The value must be a JSON array of class names. A parse error skips every entry,
                // while classes already processed stay injected.
                val jsonArray = JSONArray(sdkListJson)
                var i = 0
                val length = jsonArray.length()
                while (i < length) {
                    injectTripartiteSdk(jsonArray.getString(i))
                    i++
                }
            } catch (e: Exception) {
                Log.e(
                    "SupportNotification",
                    "parse tripartite sdk package name failed due to " + e.message
                )
                e.printStackTrace()
            }
        } else {
            val tripartitePackageNames =
                context.resources.getStringArray(R.array.supportlib_notification_sdk)
            for (tripartitePackageName in tripartitePackageNames) {
                injectTripartiteSdk(tripartitePackageName)
            }
        }
    }

    /**
     * 初始化入口函数
     * @param context Context
     * @param notificationInitListener 推广通知类SDK初始化成功回调接口
     * @param gson    Gson库对象(外部使用指定版本的Gson库)
     * @param downloadConfigPackageName 下载配置时使用的包名, 为空时使用当前应用包名
     * @param downloadTag      配置文件名前缀
     * @param onlyDownload      为true时不初始化SDK, 只回调downloadCallback
     * @param downloadCallback  onlyDownload为true时的回调
     */
    @JvmStatic
    @JvmOverloads
    fun init(
            context: Context,
            notificationInitListener: NotificationInitListener? = null,
            gson: Gson? = null,
            downloadConfigPackageName: String? = "",
            downloadTag: String,
            onlyDownload: Boolean = false,
            downloadCallback: (() -> Unit)? = null,
    ) {
        // Set before any SDK is loaded or initialized, so the forwarding listener already sees it
        // when init callbacks begin.
        this.notificationInitListener = notificationInitListener

        //解析XML中的第三方SDK路径
        parseTripartiteSdkPackageName(context)

        //从assets文件中读取该游戏对应的配置文件
        val assetsConfig = AssetsUtils.readJsonFile(context,
                "supportlib_notification_config.json")
        //从内部存储空间中读取该游戏对应的模块配置文件
        var innerConfig = InnerFileUtils.readFileFromInnerSpace(context, null,
                "supportlib_notification_config.json")
        // A missing file becomes "", which later selects the assets config and counts as
        // "different" in the download comparison.
        if (innerConfig == null) {
            innerConfig = ""
        }
        val config: String?
        config =
                if (innerConfig.isNotEmpty() && !innerConfig.isBlank() && "null" != innerConfig) {
                    innerConfig
                } else {
                    assetsConfig
                }

        // Uses the caller's Gson when one is supplied, otherwise a default instance.
        var gsonNotification = gson
        if (null == gsonNotification) {
            gsonNotification = Gson()
        }
        try {
            notificationConfig = gsonNotification.fromJson(
                    config,
                    ModuleNotificationConfig::class.java
            )
        } catch (exception: JsonSyntaxException) {
            // If the chosen text is invalid JSON, the assets text is tried. If that also fails,
            // notificationConfig keeps its earlier value, which is null on the first call.
            exception.printStackTrace()

            //解析配置文件(解析内存文件失败后, 再以assets文件为备选解析)
            try {
                notificationConfig = gsonNotification.fromJson(
                        assetsConfig,
                        ModuleNotificationConfig::class.java
                )
            } catch (backupException: JsonSyntaxException) {
                backupException.printStackTrace()
            }
        }
        // With onlyDownload, the callback runs right after local parsing and the adapter is not
        // initialized. The download below still starts, and the callback does not wait for it.
        if (onlyDownload) {
            downloadCallback?.invoke()
        } else {
            initNotificationModule(context)
        }

        var packageName = context.packageName
        // A null, empty or blank override falls back to the app's own package name.
        if (!downloadConfigPackageName.isNullOrEmpty() && downloadConfigPackageName.isNotBlank()) {
            packageName = downloadConfigPackageName
        }
        //请求最新的配置数据
        var configUrl = String.format(
                "https://sdk.studio.example/api/android/%s/%s.json",
                packageName,
                String.format(
                        "%sgame_notification_config", downloadTag
                )
        )
        // Passes the stored text ("" when there was none) so the download is saved only when it
        // changes.
        getNotificationConfig(context, configUrl, innerConfig)
    }

    /**
     * Notification模块Adapter
     */
    private val supportNotificationAdapter = SupportNotificationAdapter()

    /**
     * NotificationInitListener 对象, 使用外部回调接口的对象
     */
    private val innerNotificationInitListener: NotificationInitListener =
        object : NotificationInitListener {
            // Forwards to notificationInitListener as read when the callback fires, and drops the
            // event while it is null.
            override fun onStartInitSdk(mediationName: NotificationMediation) {
                if (null != notificationInitListener) {
                    notificationInitListener!!.onStartInitSdk(mediationName)
                }
            }

            override fun onNotificationSdkInitSuccess(mediationName: NotificationMediation) {
                if (null != notificationInitListener) {
                    notificationInitListener!!.onNotificationSdkInitSuccess(mediationName)
                }
            }
        }
}
