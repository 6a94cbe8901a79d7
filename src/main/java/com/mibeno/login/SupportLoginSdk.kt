/*
 * Holds process-wide login state and routes calls to a LoginHelper created on each full init. Init
 * builds the helper, loads third-party login adapters by class name via reflection, and parses
 * ModuleLoginConfig from the stored download, falling back to the bundled assets copy. It then
 * either starts the login module or runs a download callback, and finally fetches a fresh config
 * whose result is saved for the next init. Every other method forwards to the helper and does
 * nothing, or returns null or false, before init has run.
 */
package com.mibeno.login

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.util.Log

import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.mibeno.common.api.OkHttpHelper
import com.mibeno.common.api.RequestCallback
import com.mibeno.common.utils.AssetsUtils
import com.mibeno.common.utils.InnerFileUtils
import com.mibeno.common.utils.LogUtils
import com.mibeno.login.adapter.SupportLoginAdapter
import com.mibeno.login.config.ModuleLoginConfig
import com.mibeno.login.config.PublicationLoginConfig
import com.mibeno.login.config.login.SupportUserInfo
import com.mibeno.login.connector.TripartiteLoginInterface
import com.mibeno.login.constant.enumeration.SupportLoginMediation
import com.mibeno.login.helper.LoginHelper
import com.mibeno.login.listener.LoginInitListener
import com.mibeno.login.listener.SupportLoginListener

import java.lang.reflect.Method

import org.json.JSONArray

@Suppress("KDocUnresolvedReference")
object SupportLoginSdk {

    /**
     * Replaced on every init call and null until the first one.
     */
    private var loginHelper: LoginHelper? = null
    private const val configFileName = "supportlib_login_config"

    var loginListener: SupportLoginListener? = null
        @JvmStatic
        set(value) {
            field = value
            // Pushing the value into the helper keeps it in sync when a listener is set after
            // init; a value set before init is only kept here, because init builds the helper from
            // its own listener arguments.
            loginHelper?.loginListener = value
        }

    var loginInitListener: LoginInitListener? = null
        set(value) {
            field = value
            loginHelper?.loginInitListener = value
        }

    // 登录配置
    internal var loginConfig: ModuleLoginConfig? = null

    /**
     * 方法说明：设置当前activity
     */
    @JvmStatic
    fun changeActivity(mediation: SupportLoginMediation? = null, currentActivity: Activity, remove: Boolean) {
        loginHelper?.changeActivity(mediation, currentActivity, remove)
    }

    fun getCurrentLoginUserInfo(mediation: SupportLoginMediation): SupportUserInfo? {
        return loginHelper?.getCurrentLoginUserInfo(mediation)
    }

    /**
     * 重新下载配置
     * @param context 上下文
     * @param downloadPath 配置下载路径
     */
    private fun getLoginConfigFromNet(context: Context, downloadPath: String, loginConfigFromStorage: String) {
        LogUtils.i(
            "SupportLogin",
            "start download login config downloadPath:$downloadPath"
        )
        // The callback compares against the storage text read at startup, so an identical download
        // is not written again.
        val requestCallback: RequestCallback = LoginConfigDownloadCallback(loginConfigFromStorage, context)
        OkHttpHelper.sendGetRequest(downloadPath, emptyMap(), requestCallback)
    }

    /**
     * 方法说明：SDK接入初始化方法
     * @param context 上下文
     * @param loginInitListener  初始化回调
     * @param loginListener  登录/登出回调监听
     */
    @JvmStatic
    fun init(
        context: Context,
        loginInitListener: LoginInitListener?,
        loginListener: SupportLoginListener?,
        gson: Gson?,
        downloadTag: String
    ) {
        // Each shorter overload delegates to the full init, passing an empty package name,
        // onlyDownload false and no publication config or callback.
        init(context, loginInitListener, loginListener, gson, "", downloadTag, false, null, null)
    }

    /**
     * 方法说明：SDK接入初始化方法
     * @param context 上下文
     * @param loginInitListener  初始化回调
     * @param loginListener  登录/登出回调监听
     */
    @JvmStatic
    fun init(
        context: Context,
        loginInitListener: LoginInitListener?,
        loginListener: SupportLoginListener?,
        gson: Gson?,
        downloadConfigPackageName: String?,
        downloadTag: String
    ) {
        init(context, loginInitListener, loginListener, gson, downloadConfigPackageName, downloadTag, false,
            null, null)
    }

    /**
     * 方法说明：SDK接入初始化方法
     * @param context 上下文
     * @param loginInitListener  初始化回调
     * @param loginListener  登录/登出回调监听
     */
    @JvmStatic
    fun init(
        context: Context,
        loginInitListener: LoginInitListener?,
        loginListener: SupportLoginListener?,
        gson: Gson?,
        downloadConfigPackageName: String?,
        downloadTag: String,
        onlyDownload: Boolean
    ) {
        init(context, loginInitListener, loginListener, gson, downloadConfigPackageName, downloadTag, onlyDownload, null, null)
    }

    /**
     * 方法说明：SDK接入初始化方法
     * @param context 上下文
     * @param loginInitListener  初始化回调
     * @param loginListener  登录/登出回调监听
     */
    @JvmStatic
    fun init(
        context: Context,
        loginInitListener: LoginInitListener?,
        loginListener: SupportLoginListener?,
        gson: Gson?,
        downloadConfigPackageName: String?,
        downloadTag: String,
        onlyDownload: Boolean,
        publicationLoginConfig: PublicationLoginConfig?
    ) {
        init(context, loginInitListener, loginListener, gson, downloadConfigPackageName, downloadTag, onlyDownload,
            publicationLoginConfig, null)
    }

    /**
     * 方法说明：SDK接入初始化方法
     * @param context 上下文
     * @param loginInitListener  初始化回调
     * @param loginListener  登录/登出回调监听
     */
    @JvmStatic
    fun init(
        context: Context,
        loginInitListener: LoginInitListener? = null,
        loginListener: SupportLoginListener? = null,
        gson: Gson? = null,
        downloadConfigPackageName: String?="",
        downloadTag: String,
        onlyDownload: Boolean = false,
        publicationLoginConfig: PublicationLoginConfig? = null,
        downloadCallback: (() -> Unit)? = null,
    ) {
        // The helper must exist before adapter injection, because injectTripartiteSdk hands each
        // adapter to loginHelper.supportLoginAdapter; with the order swapped, nothing would be
        // registered.
        loginHelper = LoginHelper(loginInitListener, loginListener, publicationLoginConfig)
        parseTripartiteSdkPackageName(context)
        val loginConfigFromAssets: String = AssetsUtils.readJsonFile(context, "$configFileName.json")
        //获取储存在内部配置中的登录信息
        val loginConfigFromStorage: String = InnerFileUtils.readFileFromInnerSpace(context, fileName = "$configFileName.json") ?: ""
        // Storage is used when it holds real text; empty, whitespace-only or the literal "null"
        // falls back to assets. Example: a stored "  " is blank, so the assets JSON is parsed.
        val useLoginJson: String = if (loginConfigFromStorage.isEmpty() || loginConfigFromStorage.isBlank()
            || "null" == loginConfigFromStorage) {
            // 本地数据解析为空，加载assets中数据
            loginConfigFromAssets
        } else {
            loginConfigFromStorage
        }
        val realGson: Gson = gson ?: Gson()
        // If the chosen JSON is malformed, the assets copy is parsed as a second try; if that also
        // fails, loginConfig keeps its previous value, which is null on the first init.
        try {
            loginConfig = realGson.fromJson(useLoginJson, ModuleLoginConfig::class.java)
        } catch (e: JsonSyntaxException) {
            e.printStackTrace()
            // 本地数据解析失败时，加载assets中数据
            try {
                loginConfig = realGson.fromJson(loginConfigFromAssets, ModuleLoginConfig::class.java)
            } catch (e1: JsonSyntaxException) {
                e1.printStackTrace()
            }
        }

        // onlyDownload skips initLoginModule and runs downloadCallback instead; the network fetch
        // below happens in both cases.
        if (onlyDownload) {
            downloadCallback?.invoke()
        } else {
            initLoginModule(context)
        }

        // A null, empty or blank package name falls back to the app's own package.
        val downloadConfigPkgName: String = if (downloadConfigPackageName.isNullOrEmpty()
            || downloadConfigPackageName.isBlank()) {
            context.packageName
        } else {
            downloadConfigPackageName
        }
        // Example: downloadTag "abc_" gives file name "abc_game_login_config", so the path ends in
        // the package name followed by "/abc_game_login_config.json".
        val fileName = String.format("%sgame_login_config", downloadTag)
        val downloadPath = String.format("https://sdk.example/api/android/%s/%s.json", downloadConfigPkgName, fileName)
        // The download result is only saved; the loginConfig parsed above stays in use until the
        // next init.
        getLoginConfigFromNet(context, downloadPath, loginConfigFromStorage)
    }

    @JvmStatic
    fun init(
        context: Context,
        loginInitListener: LoginInitListener?,
        loginListener: SupportLoginListener?,
        downloadTag: String
    ) {
        init(context, loginInitListener, loginListener, null, "", downloadTag, false, null, null)
    }

    @JvmStatic
    fun init(context: Context, loginInitListener: LoginInitListener?, downloadTag: String) {
        init(context, loginInitListener, null, null, "", downloadTag, false, null, null)
    }

    @JvmStatic
    fun init(context: Context, downloadTag: String) {
        init(context, null, null, null, "", downloadTag, false, null, null)
    }

    /**
     * 方法说明：初始化登录模块
     */
    @JvmStatic
    fun initLoginModule(context: Context) {
        loginHelper?.initLoginModule(context)
    }

    /**
     * 调用第三方登录
     */
    @JvmStatic
    fun tripartiteLogin(mediation: SupportLoginMediation) {
        loginHelper?.tripartiteLogin(mediation)
    }

    /**
     * 调用第三方登出
     */
    @JvmStatic
    fun tripartiteLogout(mediation: SupportLoginMediation) {
        loginHelper?.tripartiteLogout(mediation)
    }

    /**
     * Both login checks return false when init has not created a helper.
     */
    @JvmStatic
    fun isFacebookCurrentLogin(): Boolean {
        return loginHelper?.isCurrentLogin(SupportLoginMediation.FACEBOOK_LOGIN) ?: false
    }

    @JvmStatic
    fun isGoogleCurrentLogin(): Boolean {
        return loginHelper?.isCurrentLogin(SupportLoginMediation.GOOGLE_LOGIN) ?: false
    }

    @JvmStatic
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        loginHelper?.onActivityResult(requestCode, resultCode, data)
    }

    private fun parseTripartiteSdkPackageName(context: Context) {
        val tripartiteSdkJson = context.getResources().getString(R.string.supportlib_login_sdk)
        // Only the literal "not set" value switches to the string-array resource, where each entry
        // is a class name. Otherwise the string must be a JSON array of class names; a parse error
        // stops the loop at the failing entry, but entries injected before it stay registered.
        if (tripartiteSdkJson == "not set") {
            val tripartiteSdk = context.getResources().getStringArray(R.array.supportlib_login_sdk)
            tripartiteSdk.forEach {
                injectTripartiteSdk(it)
            }
        } else {
            try {
                val jsonArray = JSONArray(tripartiteSdkJson)
                for (i in 0 until jsonArray.length()) {
                    val sdkName = jsonArray.getString(i)
                    injectTripartiteSdk(sdkName)
                }
            } catch (e: Exception) {
                Log.e("SupportLogin", "parse tripartite sdk package name failed due to ${e.message}")
                e.printStackTrace()
            }
        }
    }

    /**
     * The class needs a public no-argument constructor; any failure, such as a missing class,
     * constructor or method, is logged and swallowed, so init continues without that SDK.
     */
    private fun injectTripartiteSdk(sdkHelperName: String) {
        try {
            val clazz: Class<*> = Class.forName(sdkHelperName)
            val clazzInstance: Any = clazz.newInstance()
            LogUtils.i("SupportLogin", "SupportLogin login tripartite sdk:$clazz")
            // Instances not implementing TripartiteLoginInterface are created but ignored. The
            // method is looked up among the class's own declared methods, so injectSdkAdapter must
            // be declared there, not only inherited.
            if (clazzInstance is TripartiteLoginInterface<*>) {
                val injectSdkAdapter: Method = clazz.getDeclaredMethod("injectSdkAdapter", SupportLoginAdapter::class.java)
                injectSdkAdapter.setAccessible(true)
                // If the helper has no adapter, the new instance is discarded without being
                // registered.
                loginHelper?.supportLoginAdapter?.let {
                    injectSdkAdapter.invoke(clazzInstance, it)
                }
            }
        } catch (e: Exception) {
            LogUtils.e("SupportLogin", "inject error:${e.message}")
            Log.e("SupportLogin", "SupportLogin login tripartite sdk is not imported")
        }
    }
}
