/*
 * Serves as the tracking module's singleton entry point, which loads a tracking config, registers
 * platform adapters and forwards lifecycle, user-property and event calls to one shared
 * TrackHelper. init first gives the helper its Gson and listeners. It then creates each adapter
 * class named in a resource by reflection and calls its injectSdkAdapter with the helper's
 * SupportTrackAdapter. Next it parses the config from internal storage, falling back to assets,
 * reads a channel string from manifest meta-data, and either starts the module or only runs the
 * download callback. Last, it fetches a newer config over HTTP and stores it for the next launch,
 * without changing trackConfig in the current run.
 */
package com.mibeno.track

import android.app.Activity
import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.os.Build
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
import com.mibeno.track.adapter.SupportTrackAdapter
import com.mibeno.track.config.ModuleTrackConfig
import com.mibeno.track.config.PublicationTrackConfig
import com.mibeno.track.connector.TrackPolymerizationInterface
import com.mibeno.track.helper.TrackHelper
import com.mibeno.track.listener.TrackInitListener
import com.mibeno.track.listener.TrackListener
import java.io.IOException
import kotlin.jvm.JvmStatic
import okhttp3.ResponseBody
import org.json.JSONArray

object SupportTrackSdk {

    private const val TAG = "SupportTrack"

    /**
     * Holds the parsed config. It keeps its previous value, null on a first run, when both parse
     * attempts fail.
     */
    internal var trackConfig: ModuleTrackConfig? = null

    /**
     * Only setTrackListener assigns this field. init hands its listener to trackHelper without
     * assigning it here, so getTrackListener returns null until setTrackListener is called.
     */
    private var trackListener: TrackListener? = null

    private const val configFileName = "supportlib_track_config"

    /**
     * Holds the minigame_channel_info meta-data value, or an empty string when it is absent. It is
     * rewritten on every init.
     */
    private var trackChannelInfo: String = ""

    /**
     * One helper serves every call. It holds the Gson, the listeners, the publication config and
     * the SupportTrackAdapter used for reflective injection.
     */
    private val trackHelper = TrackHelper()

    fun getTrackListener(): TrackListener? = trackListener

    @JvmStatic
    fun getTrackChannelInfo(): String = trackChannelInfo

    /**
     * Used to initialize statistics sdk
     * @param downloadConfigPackageName Specify packName for downloading configuration files(If it is empty, take the current application packName)
     */
    @JvmStatic
    fun init(
        context: Context,
        trackInitListener: TrackInitListener?,
        trackListener: TrackListener?,
        gson: Gson?,
        downloadConfigPackageName: String?,
        downloadTag: String,
        onlyDownload: Boolean = false,
        publicationTrackConfig: PublicationTrackConfig?,
        downloadCallback: (() -> Unit)? = null
    ) {
        // A caller-supplied Gson is reused for both config parses and given to the helper.
        val kGson = gson ?: Gson()
        trackHelper.gson = kGson
        trackHelper.trackInitListener = trackInitListener
        trackHelper.trackListener = trackListener
        trackHelper.publicationTrackConfig = publicationTrackConfig
        // Runs before any config is parsed and before initTrackModule, so every listed adapter is
        // already registered with the helper when the module starts.
        parseTripartiteSdkPackageName(context)
        //兜底配置在assets目录
        val trackConfigFromAssets = AssetsUtils.readJsonFile(context, "${configFileName}.json")
        //配置在内部存储的文件目录
        val trackConfigFromStorage = InnerFileUtils.readFileFromInnerSpace(
            context,
            fileName = "${configFileName}.json"
        ) ?: ""
        // Stored content is used unless it is empty, blank or the literal text "null". For
        // example, a stored "  " falls back to the assets copy.
        val trackConfigContent =
            if (trackConfigFromStorage.isNullOrEmpty() || trackConfigFromStorage.isBlank() || "null" == trackConfigFromStorage) {
                trackConfigFromAssets
            } else {
                trackConfigFromStorage
            }
        // If the chosen content is malformed, the assets copy gets a second try. When assets were
        // already the choice, this just reparses the same text.
        try {
            trackConfig = kGson.fromJson(trackConfigContent, ModuleTrackConfig::class.java)
        } catch (e: JsonSyntaxException) {
            e.printStackTrace()
            try {
                trackConfig = kGson.fromJson(trackConfigFromAssets, ModuleTrackConfig::class.java)
            } catch (e2: JsonSyntaxException) {
                e2.printStackTrace()
            }
        }
        var metaInfo: String? = null
        val packageManager = context.packageManager
        // API 33 added the overload that takes a flags object. Older levels use the int flag.
        val applicationInfo: ApplicationInfo = if (Build.VERSION.SDK_INT >= 33) {
            packageManager.getApplicationInfo(
                context.packageName,
                PackageManager.ApplicationInfoFlags.of(PackageManager.GET_META_DATA.toLong())
            )
        } else {
            packageManager.getApplicationInfo(
                context.packageName,
                PackageManager.GET_META_DATA
            )
        }
        if (applicationInfo.metaData != null) {
            metaInfo = applicationInfo.metaData.getString("minigame_channel_info")
        }
        trackChannelInfo = metaInfo ?: ""
        // With onlyDownload the module is not started, and the callback runs right away, before
        // the HTTP request below is sent.
        if (onlyDownload) {
            downloadCallback?.invoke()
        } else {
            initTrackModule(context)
        }
        // The path uses the non-blank override package or else the app's package, and prefixes
        // downloadTag to the file name. For example, tag "v2" yields v2game_track_config.json. The
        // stored text is passed along so that an identical download is not rewritten.
        getTrackConfigFromNet(
            context,
            String.format(
                "https://sdk.tracking.example/api/android/%s/%s.json",
                if (downloadConfigPackageName.isNullOrBlank()) context.packageName else downloadConfigPackageName,
                "${downloadTag}game_track_config"
            ),
            trackConfigFromStorage
        )
    }

    /**
     * Initialization Statistics
     */
    @JvmStatic
    fun initTrackModule(context: Context) {
        // This is public so a caller that used onlyDownload can start the module later.
        trackHelper.initTrackModule(context)
    }

    /**
     * The convenience overloads below fill in a null Gson, an empty package override (so the app's
     * package is used) and onlyDownload false. All of them end in the version that takes
     * downloadCallback.
     */
    @JvmStatic
    fun init(
        context: Context,
        trackInitListener: TrackInitListener?,
        trackListener: TrackListener?,
        downloadTag: String,
        publicationTrackConfig: PublicationTrackConfig?
    ) {
        init(
            context,
            trackInitListener,
            trackListener,
            null,
            "",
            downloadTag,
            false,
            publicationTrackConfig
        )
    }

    @JvmStatic
    fun init(
        context: Context,
        trackInitListener: TrackInitListener?,
        downloadTag: String,
        publicationTrackConfig: PublicationTrackConfig?
    ) {
        init(context, trackInitListener, null, null, "", downloadTag, false, publicationTrackConfig)
    }

    @JvmStatic
    fun init(context: Context, downloadTag: String, publicationTrackConfig: PublicationTrackConfig?) {
        init(context, null, null, null, "", downloadTag, false, publicationTrackConfig)
    }

    @JvmStatic
    fun init(
        context: Context,
        trackInitListener: TrackInitListener?,
        trackListener: TrackListener?,
        gson: Gson?,
        downloadTag: String,
        publicationTrackConfig: PublicationTrackConfig?
    ) {
        init(context, trackInitListener, trackListener, gson, "", downloadTag, false, publicationTrackConfig)
    }

    @JvmStatic
    fun init(
        context: Context,
        trackInitListener: TrackInitListener?,
        trackListener: TrackListener?,
        gson: Gson?,
        downloadConfigPackageName: String?,
        downloadTag: String,
        onlyDownload: Boolean,
        publicationTrackConfig: PublicationTrackConfig?
    ) {
        init(
            context,
            trackInitListener,
            trackListener,
            gson,
            downloadConfigPackageName,
            downloadTag,
            onlyDownload,
            publicationTrackConfig,
            null
        )
    }

    /**
     * Lifecycle, user-property and event calls are direct pass-throughs to the shared helper.
     */
    @JvmStatic
    fun onResume(activity: Activity) {
        trackHelper.onResume(activity)
    }

    @JvmStatic
    fun onPause(activity: Activity) {
        trackHelper.onPause(activity)
    }

    @JvmStatic
    fun onDestroy(activity: Activity) {
        trackHelper.onDestroy(activity)
    }

    @JvmStatic
    fun setUserProperty(params: Map<String, Any>) {
        trackHelper.setUserProperty(params)
    }

    @JvmStatic
    fun trackEvent(eventName: String) {
        trackEvent(eventName, null)
    }

    @JvmStatic
    fun trackEvent(eventName: String, params: Map<String, Any>?) {
        trackHelper.trackEvent(eventName, params)
    }

    /**
     * The downloaded text is only saved, never parsed here. The next init reads it back from
     * storage. Blanks are stripped before comparing it with the stored text read at startup, and
     * an empty or identical body is not written. Failures are only logged, so the existing file
     * stays as it is.
     */
    private fun getTrackConfigFromNet(
        context: Context,
        downloadPath: String,
        trackConfigFromStorage: String
    ) {
        LogUtils.i(TAG, "start download track config downloadPath:" + downloadPath)
        OkHttpHelper.sendGetRequest(downloadPath,
            emptyMap<String, Any>(),
            object : RequestCallback {
                override fun onFailure(errorMessage: String?) {
                    LogUtils.e(TAG, "download track config onFailure errorMessage:" + errorMessage)
                }

                override fun onResponse(success: Boolean, responseBody: ResponseBody?) {
                    LogUtils.i(TAG, "download track config onResponse success:" + success)
                    if (success && responseBody != null) {
                        try {
                            val jsonString =
                                StringUtils.replaceStringBlank(responseBody.string())
                            if (!TextUtils.isEmpty(jsonString) && jsonString != trackConfigFromStorage) {
                                InnerFileUtils.saveFileToInnerSpace(
                                    context,
                                    fileName = "${configFileName}.json",
                                    data = jsonString
                                )
                            }
                        } catch (e: IOException) {
                            e.printStackTrace()
                        }
                    }
                }
            })
    }

    /**
     * The class needs a no-argument constructor that newInstance can call. An instance that does
     * not implement TrackPolymerizationInterface, or that arrives when the helper has no
     * SupportTrackAdapter yet, is dropped. Any exception, including a class absent from the build,
     * is logged, so one missing platform does not stop the others.
     */
    private fun injectTripartiteSdk(sdkHelperName: String) {
        try {
            val sdkHelperClass: Class<*> = Class.forName(sdkHelperName)
            val sdkHelper = sdkHelperClass.newInstance()
            LogUtils.i(TAG, "SupportTrack track tripartite sdk:$sdkHelperClass")
            if (sdkHelper is TrackPolymerizationInterface<*>) {
                val injectSdkAdapterMethod = sdkHelperClass.getDeclaredMethod(
                    "injectSdkAdapter",
                    SupportTrackAdapter::class.java
                )
                injectSdkAdapterMethod.isAccessible = true
                val supportTrackAdapter = trackHelper.supportTrackAdapter
                if (null != supportTrackAdapter) {
                    injectSdkAdapterMethod.invoke(sdkHelper, supportTrackAdapter)
                }
            }
        } catch (e: Exception) {
            LogUtils.e(TAG, "inject error:" + e.message)
            Log.e(TAG, "SupportTrack track tripartite sdk is not imported")
        }
    }

    /**
     * The string resource holds a JSON array of class names, and the literal "not set" switches to
     * the string-array resource instead. If the JSON text fails to parse, no adapter from either
     * resource is registered.
     */
    private fun parseTripartiteSdkPackageName(context: Context) {
        val result = context.resources.getString(R.string.supportlib_track_sdk)
        if (result != "not set") {
            try {
                val jsonArray = JSONArray(result)
                val length = jsonArray.length()
                for (i in 0 until length) {
                    injectTripartiteSdk(jsonArray.getString(i))
                }
            } catch (e: Exception) {
                Log.e(TAG, "parse tripartite sdk package name failed due to " + e.message)
                e.printStackTrace()
            }
        } else {
            context.resources.getStringArray(R.array.supportlib_track_sdk).forEach {
                injectTripartiteSdk(it)
            }
        }
    }

    /**
     * Works like injectTripartiteSdk but uses an instance the caller built. sdkHelperName is only
     * used to look up the declared injectSdkAdapter method, so it must name a class that declares
     * that method and that the instance belongs to.
     */
    fun injectPublicationTrackTripartiteSdk(sdkHelperName: String, tripartiteSdkHelper: Any) {
        try {
            val sdkHelperClass: Class<*> = Class.forName(sdkHelperName)
            if (tripartiteSdkHelper is TrackPolymerizationInterface<*>) {
                val injectSdkAdapterMethod = sdkHelperClass.getDeclaredMethod(
                    "injectSdkAdapter",
                    SupportTrackAdapter::class.java
                )
                injectSdkAdapterMethod.isAccessible = true
                val supportTrackAdapter = trackHelper.supportTrackAdapter
                if (null != supportTrackAdapter) {
                    injectSdkAdapterMethod.invoke(tripartiteSdkHelper, supportTrackAdapter)
                }
            }
        } catch (e: Exception) {
            LogUtils.e(TAG, "inject error:" + e.message)
            Log.e(TAG, "SupportTrack publication track tripartite sdk is not imported")
        }
    }

    /**
     * Seven-parameter overload that passes named arguments, with onlyDownload false and no
     * download callback.
     */
    @JvmStatic
    fun init(
        context: Context,
        trackInitListener: TrackInitListener?,
        trackListener: TrackListener?,
        gson: Gson?,
        downloadConfigPackageName: String?,
        downloadTag: String,
        publicationTrackConfig: PublicationTrackConfig?
    ) {
        init(
            context = context,
            trackInitListener = trackInitListener,
            trackListener = trackListener,
            gson = gson,
            downloadConfigPackageName = downloadConfigPackageName,
            downloadTag = downloadTag,
            publicationTrackConfig = publicationTrackConfig,
            onlyDownload = false,
            downloadCallback = null
        )
    }

    /**
     * Replaces both this field and the helper's copy, so the getter and the helper stay in step.
     */
    @JvmStatic
    fun setTrackListener(trackListener: TrackListener?) {
        this.trackListener = trackListener
        trackHelper.trackListener = trackListener
    }

    /**
     * Expects a mediation name such as the string form of TrackMediation.SINGULAR, which
     * SingularAdapter registers under.
     */
    @JvmStatic
    fun isTripartiteTrackSdkEnable(mediationName: String): Boolean {
        return trackHelper.isTripartiteTrackSdkEnable(mediationName)
    }

}
