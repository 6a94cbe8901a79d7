/*
 * Sets up crash reporting from a JSON config. init first creates helper classes named in resources
 * through reflection and hands each one the shared adapter. It then parses the config, preferring
 * the copy saved in app storage over the bundled asset, and retries with the asset if the saved
 * copy fails to parse. Unless onlyDownload is set, it passes an enabled bugly section to the
 * adapter and starts the registered platforms that have a config. In every case it then requests a
 * remote config and saves the text to app storage when it differs from the copy read earlier,
 * without parsing it.
 */
package com.mibeno.crash

import android.annotation.SuppressLint
import android.content.Context
import android.util.Log
import com.google.gson.Gson
import com.mibeno.common.api.OkHttpHelper
import com.mibeno.common.api.RequestCallback
import com.mibeno.common.utils.AssetsUtils
import com.mibeno.common.utils.InnerFileUtils
import com.mibeno.common.utils.LogUtils
import com.mibeno.common.utils.StringUtils
import com.mibeno.crash.adapter.SupportCrashReportAdapter
import com.mibeno.crash.config.ModuleCrashConfig
import com.mibeno.crash.connector.CrashReportInterface
import android.text.TextUtils
import okhttp3.ResponseBody
import org.json.JSONArray
import java.io.IOException

@Suppress("UNCHECKED_CAST")
object SupportCrashSdk {

    /**
     * A single adapter instance is shared by reflective injection and by initCrashReportModule, so
     * the platforms registered during init are the ones that are later started.
     */
    private val supportCrashReportAdapter = SupportCrashReportAdapter()

    /**
     * This stays null when neither source parses; the bugly step is then skipped, and every
     * platform keeps its empty placeholder.
     */
    internal var crashConfig: ModuleCrashConfig? = null

    /**
     * The same base name, with .json appended, is used for the bundled asset and for the copy in
     * app storage.
     */
    private val configFileName = "supportlib_crash_config"

    /**
     * The bugly section is handed over only when its enable flag is set, and the adapter keeps it
     * only if a helper registered a matching config class name. Initialization runs either way,
     * but platforms without a stored config are skipped.
     */
    @JvmStatic
    fun initCrashReportModule(context: Context) {
        crashConfig?.bugly?.run {
            if(enable) {
                supportCrashReportAdapter.setPolymerizationConfig(this)
            }
        }
        supportCrashReportAdapter.initCrashPolymerization(context.applicationContext, LogUtils.isEnabledDebug())
    }

    /**
     * The remote file name is downloadTag followed by game_crash_config; for example, the tag "a_"
     * gives a_game_crash_config.json. The path segment falls back to the app package name when
     * downloadConfigPackageName is null or blank.
     */
    @JvmStatic
    @JvmOverloads
    fun init(
        context: Context,
        gson: Gson? = null,
        downloadConfigPackageName: String? = "",
        downloadTag: String,
        onlyDownload: Boolean = false,
        downloadCallback: (() -> Unit)? =null
    ) {
        //扫描注入第三方Sdk
        parseTripartiteSdkPackageName(context = context)

        //本地配置
        val locCrashConfig = AssetsUtils.readJsonFile(context, "${configFileName}.json")
        // This is the copy saved by an earlier download, or an empty string if there is none. It
        // is also passed to the download so that identical text is not written again.
        val innerContent = InnerFileUtils.readFileFromInnerSpace(context, fileName = "${configFileName}.json")?:""
        // Stored text that is empty, blank or the literal "null" is ignored, and the bundled asset
        // is used instead.
        val cacheMediationConfigJson = if (innerContent.isNotEmpty() && innerContent.isNotBlank() && "null" != innerContent) { innerContent } else locCrashConfig
        val safeGson = gson ?: Gson()
        try {
            crashConfig = safeGson.fromJson(cacheMediationConfigJson, ModuleCrashConfig::class.java)
        } catch (e: com.google.gson.JsonSyntaxException) {
            e.printStackTrace()
            try {
                // The retry uses only the asset, which covers a corrupted stored copy; if this
                // also fails, crashConfig keeps its previous value.
                crashConfig = safeGson.fromJson(locCrashConfig, ModuleCrashConfig::class.java)
            }catch (e: com.google.gson.JsonSyntaxException) {
                e.printStackTrace()
            }
        }

        // With onlyDownload, the callback runs before the download is even started, and no
        // platform is initialized.
        if(onlyDownload) {
            downloadCallback?.invoke()
        }else{
            initCrashReportModule(context = context)
        }
        // The download runs in both branches. Its result only updates storage and does not change
        // crashConfig here.
        getCrashConfigFromNet(
            context = context,
            downloadPath = String.format(
                "https://config.example/api/android/%s/%s.json",
                if (downloadConfigPackageName.isNullOrBlank() || downloadConfigPackageName.isEmpty()) context.packageName else downloadConfigPackageName,
                "${downloadTag}game_crash_config"
            ),
            crashConfigFromStorage = innerContent)
    }

    /**
     * The string resource is read as a JSON array of class names unless it holds "not set", in
     * which case the string-array resource of the same name is used. Text that is not a valid
     * array is logged, and nothing from it is injected.
     */
    @SuppressLint("StringFormatInvalid")
    private fun parseTripartiteSdkPackageName(context: Context) {
        val sdksString = context.resources.getString(R.string.supportlib_crash_sdk)
        if (sdksString != "not set") {
            try {
                val jsonArray = JSONArray(sdksString)
                val length = jsonArray.length()
                if (length > 0) {
                    for (i in 0 until length) {
                        val sdkPackageName = jsonArray.getString(i)
                        injectTripartiteSdk(sdkHelperName = sdkPackageName)
                    }
                }
            } catch (e: Exception) {
                Log.e("SupportCrash", "parse tripartite sdk package name failed due to ${e.message}")
                e.printStackTrace()
            }
        } else {
            val sdkClass = context.resources.getStringArray(R.array.supportlib_crash_sdk)
            for(sdkPackageName in sdkClass) {
                injectTripartiteSdk(sdkHelperName = sdkPackageName)
            }
        }
    }

    /**
     * Each name must be a class with a no-argument constructor that implements
     * CrashReportInterface and declares injectSdkAdapter taking the adapter. Any failure, such as
     * a missing class, is caught and logged, so only that entry is skipped.
     */
    private fun injectTripartiteSdk(sdkHelperName: String) {
        try {
            val sdkHelperCls = Class.forName(sdkHelperName)
            val sdkHelperIns = sdkHelperCls.newInstance()
            LogUtils.i("SupportCrash", "SupportCrash advertise tripartite sdk:$sdkHelperCls")
            // A class that can be created but does not implement the interface is dropped without
            // injection.
            if (sdkHelperIns is CrashReportInterface<*>) {
                val injectMethod = sdkHelperCls.getDeclaredMethod(
                    "injectSdkAdapter",
                    SupportCrashReportAdapter::class.java
                )
                // This allows the declared method to be invoked even when it is not public.
                injectMethod.isAccessible = true
                injectMethod.invoke(sdkHelperIns, supportCrashReportAdapter)
            }
        } catch (e: Exception) {
            LogUtils.e("SupportCrash", "inject error:${e.message}")
            Log.e("SupportCrash", "SupportCrash advertise tripartite sdk is not imported")
        }
    }

    /**
     * On failure or a non-success response, the stored copy is left unchanged.
     */
    private fun getCrashConfigFromNet(context: Context, downloadPath: String, crashConfigFromStorage: String) {
        LogUtils.i("SupportCrash", "start download crash config downloadPath:$downloadPath")
        OkHttpHelper.sendGetRequest(url = downloadPath, params = mapOf(), object : RequestCallback{
            override fun onResponse(success: Boolean, responseBody: ResponseBody?) {
                LogUtils.i("SupportCrash", "download crash config onResponse success:$success")
                if (success) {
                    if(responseBody != null) {
                        try {
                            // The body goes through StringUtils.replaceStringBlank before both the
                            // check and the save, so the comparison is made against text stored in
                            // that same form.
                            val remoteCrashConfig = StringUtils.replaceStringBlank(responseBody.string())
                            // An empty result is never saved, so a download cannot replace the
                            // stored copy with nothing.
                            if(!TextUtils.isEmpty(remoteCrashConfig) && remoteCrashConfig != crashConfigFromStorage) {
                                InnerFileUtils.saveFileToInnerSpace(
                                    context,
                                    fileName = "${configFileName}.json",
                                    data = remoteCrashConfig
                                )
                            }
                        } catch (e: IOException) {
                            // Reading the body can throw an IOException; it is printed, and
                            // nothing is saved.
                            e.printStackTrace()
                        }

                    }
                }
            }

            // This is only logged, and the config already loaded at init stays in use.
            override fun onFailure(errorMessage: String?) {
                LogUtils.e("SupportCrash", "download crash config onFailure errorMessage:$errorMessage")
            }
        })
    }

}
