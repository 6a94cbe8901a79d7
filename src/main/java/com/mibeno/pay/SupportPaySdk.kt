/*
 * Sets up and drives in-app payment for a host app, passing payment, consumption, lifecycle and
 * activity-result calls on to one shared PayHelper. init must run first: it gives the helper Gson
 * and the listeners, connects payment SDK classes named in resources to the helper's adapter by
 * reflection, fills a currency-code-to-symbol map and parses the pay config from internal storage,
 * or else from assets. It then downloads a config and only writes it to storage, so a changed
 * config is applied by a later init. trackEvent goes to the interactive interface handed to init.
 */
package com.mibeno.pay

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
import com.mibeno.pay.adapter.SupportPayAdapter
import com.mibeno.pay.config.ModulePayConfig
import com.mibeno.pay.config.pay.SupportAvailableGoods
import com.mibeno.pay.connector.PayInterface
import com.mibeno.pay.connector.SupportPayInteractiveInterface
import com.mibeno.pay.constant.enumeration.PayMediation
import com.mibeno.pay.helper.PayHelper
import com.mibeno.pay.listener.SupportConsumeOrderListener
import com.mibeno.pay.listener.SupportPayInitListener
import com.mibeno.pay.listener.SupportPayListener
import com.mibeno.pay.utils.SecurityUtils
import okhttp3.ResponseBody
import org.json.JSONArray
import java.io.IOException
import java.lang.reflect.Method
import java.util.Currency
import java.util.concurrent.ConcurrentHashMap

object SupportPaySdk {
    /**
     * Base name shared by the bundled asset, the stored copy read in init and the downloaded copy,
     * each with ".json" appended.
     */
    private const val configFileName = "supportlib_pay_config"

    @JvmStatic
    fun changeActivity(mediation: PayMediation? = null, currentActivity: Activity, remove: Boolean) {
        payHelper.changeActivity(mediation, currentActivity, remove)
    }

    @JvmStatic
    fun consumeOrder(cpOrderId: String, payType: String) {
        payHelper.consumeOrder(cpOrderId, payType)
    }

    @JvmStatic
    fun encoderParams(params: MutableMap<String, Any>): String? {
        return securityUtils.encoderParams(params)
    }

    @JvmStatic
    fun getAvailableGoods(): List<SupportAvailableGoods> {
        return payHelper.getAvailableGoods()
    }

    @JvmStatic
    fun getCurrencySymbolByCurrencyCode(currencyCode: String): String {
        // Unknown codes come back unchanged, so "XYZ", or any code asked for before init fills the
        // map, returns "XYZ".
        return currencyMap[currencyCode] ?: currencyCode
    }

    @JvmStatic
    fun getGoodByGoodsId(goodsId: String): SupportAvailableGoods? {
        return payHelper.getGoodByGoodsId(goodsId)
    }

    /**
     * request code derived from this object's identity hash
     */
    @JvmStatic
    fun getOpenPayWebRequestCode(): Int {
        // The result depends on the identity hash, so it is not a compile-time constant. Match
        // request codes against this method's return value, not a literal. It is kept to the low
        // 16 bits: never negative (a negative code gets no result), and below the codes that the
        // activity result registry hands out.
        return (SupportPaySdk.hashCode() - 1378859007) and 0xFFFF
    }

    var supportPayInitListener: SupportPayInitListener? = null
        /**
         * Mirrors the value into payHelper so assigning after init still reaches the helper. init
         * writes its listener arguments straight to payHelper, so this property reads back only
         * what was assigned here.
         */
        @JvmStatic set(value) {
            field = value
            payHelper.supportPayInitListener = value
        }

    var supportPayListener: SupportPayListener? = null
        /**
         * Same mirroring as the init listener: the helper gets the value, and listeners passed to
         * init are not stored in this field.
         */
        @JvmStatic set(value) {
            field = value
            payHelper.supportPayListener = value
        }

    var supportConsumeOrderListener: SupportConsumeOrderListener? = null
        /**
         * Same mirroring as the other listeners; init bypasses this setter.
         */
        @JvmStatic set(value) {
            field = value
            payHelper.supportConsumeOrderListener = value
        }

    /**
     * Null until init parses a config, and still null if both the chosen JSON and the asset JSON
     * throw JsonSyntaxException.
     */
    internal var payConfig: ModulePayConfig? = null
    /**
     * Single helper owning activity, listener and payment state; every pay operation here
     * delegates to it.
     */
    private val payHelper = PayHelper()
    /**
     * Replaced on every init, with null when that argument is omitted, which makes trackEvent do
     * nothing.
     */
    private var supportPayInteractiveInterface: SupportPayInteractiveInterface? = null
    private val securityUtils = SecurityUtils()
    /**
     * Filled by init from every available Currency; symbols follow the default locale at that
     * moment.
     */
    private val currencyMap = ConcurrentHashMap<String, String>()

    /**
     * download the pay config and store it when it differs from the stored one
     */
    private fun getPayConfigFromNet(context: Context, downloadPath: String, payConfigFromStorage: String?) {
        LogUtils.i(tag = "SupportPay", log = "start download pay config downloadPath:$downloadPath")
        // The downloaded config is only saved, never parsed into payConfig here; it takes effect
        // when a later init reads storage.
        OkHttpHelper.sendGetRequest(downloadPath, emptyMap(), object : RequestCallback {
            override fun onFailure(errorMessage: String?) {
                LogUtils.e(tag = "SupportPay", log = "download pay config onFailure errorMessage:$errorMessage")
            }

            override fun onResponse(success: Boolean, responseBody: ResponseBody?) {
                LogUtils.i(tag = "SupportPay", log = "download pay config onResponse success:$success")
                if (success && responseBody != null) {
                    try {
                        // string() reads the whole body and can throw IOException, which is caught
                        // below and only printed.
                        val configJson = responseBody.string()
                        // A null result becomes an empty string, so nothing is saved for it.
                        val jsonConfig: String = StringUtils.replaceStringBlank(configJson) ?: ""
                        // Skips the write when the download matches what init read from storage,
                        // e.g. identical text leaves the file untouched; an empty storage value
                        // means any non-empty download is saved.
                        if (!TextUtils.isEmpty(jsonConfig) && jsonConfig != payConfigFromStorage) {
                            InnerFileUtils.saveFileToInnerSpace(context, true, null, "$configFileName.json", jsonConfig)
                        }
                    } catch (e: IOException) {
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
        supportPayInitListener: SupportPayInitListener? = null,
        supportPayListener: SupportPayListener? = null,
        supportConsumeOrderListener: SupportConsumeOrderListener? = null,
        supportPayInteractiveInterface: SupportPayInteractiveInterface? = null,
        gson: Gson? = null,
        downloadConfigPackageName: String? = "",
        downloadTag: String,
        onlyDownload: Boolean = false,
        downloadCallback: (() -> Unit)? = null
    ) {
        // Set before anything else so trackEvent can be called from code that init triggers.
        this.supportPayInteractiveInterface = supportPayInteractiveInterface
        val realGson = gson ?: Gson()
        // Only an Activity context is registered with the helper; an application context leaves
        // the helper without an activity until changeActivity is called.
        if (context is Activity) {
            payHelper.changeActivity(null, context, false, true)
        }
        payHelper.gson = realGson
        payHelper.supportPayInitListener = supportPayInitListener
        payHelper.supportPayListener = supportPayListener
        payHelper.supportConsumeOrderListener = supportConsumeOrderListener
        // Runs after the listeners are set and before initPayModule; injection is skipped for any
        // class when the helper's adapter is null.
        parseTripartiteSdkPackageName(context)
        // init currency mapping
        Currency.getAvailableCurrencies().forEach {
            currencyMap[it.currencyCode] = it.symbol
        }

        LogUtils.i(tag = "SupportPay", log = "currency map value:$currencyMap")
        val payConfigFromAssets = AssetsUtils.readJsonFile(context, "$configFileName.json")
        val payConfigFromStorage = InnerFileUtils.readFileFromInnerSpace(context, null, "$configFileName.json") ?: ""
        // Storage wins only when it holds non-whitespace text other than the literal "null";
        // otherwise the bundled asset is parsed.
        val jsonConfig =
            if (payConfigFromStorage.isNotEmpty()
                && payConfigFromStorage.isNotBlank() && "null" != payConfigFromStorage
            ) payConfigFromStorage else payConfigFromAssets
        try {
            payConfig = realGson.fromJson(jsonConfig, ModulePayConfig::class.java)
        } catch (e: JsonSyntaxException) {
            e.printStackTrace()
            // Second chance: a corrupt stored config falls back to the asset, so a bad download
            // cannot leave the module without the bundled config.
            try {
                payConfig = realGson.fromJson(payConfigFromAssets, ModulePayConfig::class.java)
            } catch (e: JsonSyntaxException) {
                e.printStackTrace()
            }
        }
        // With onlyDownload the module is not initialised and the callback runs at once, before
        // the config download below has started.
        if (!onlyDownload) {
            initPayModule(context)
        } else {
            downloadCallback?.invoke()
        }
        val residePackageName =
            if (downloadConfigPackageName == null || downloadConfigPackageName.isEmpty() || downloadConfigPackageName.isBlank()) context.packageName else downloadConfigPackageName
        // For example, downloadTag "test_" gives "test_game_pay_config".
        val configSuffix = "${downloadTag}game_pay_config"
        // The URL's path is the resolved package name followed by the config name with ".json".
        val downloadPath = String.format("https://sdk.example/api/android/%s/%s.json", residePackageName, configSuffix)
        getPayConfigFromNet(context, downloadPath, payConfigFromStorage)
    }

    /**
     * init pay module
     */
    @JvmStatic
    fun initPayModule(context: Context) {
        payHelper.initPayModule(context)
    }

    @JvmStatic
    fun initiatePayment(goodInfo: SupportAvailableGoods): Unit {
        payHelper.initiatePayment(goodInfo)
    }

    @JvmStatic
    fun isPayModuleEnable(): Boolean {
        return payHelper.isPayModuleEnable()
    }

    @JvmStatic
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        payHelper.onActivityResult(requestCode, resultCode, data)
    }

    @JvmStatic
    fun onPause() {
        payHelper.onPause()
    }

    @JvmStatic
    fun onResume() {
        payHelper.onResume()
    }

    @JvmStatic
    fun openPayWeb(payUrl: String) {
        payHelper.openPayWeb(payUrl)
    }

    private fun parseTripartiteSdkPackageName(context: Context) {
        val infoFromString = context.resources.getString(R.string.supportlib_pay_sdk)
        // The resource text "not set" selects the string-array resource instead; any other text
        // must be a JSON array of class names.
        if (infoFromString != "not set") {
            try {
                val jsonArray = JSONArray(infoFromString)
                // A JSON parse error stops the whole list, but injectTripartiteSdk catches its own
                // errors, so one bad class name does not stop the rest.
                for (index in 0 until jsonArray.length()) {
                    val className = jsonArray.getString(index)
                    injectTripartiteSdk(className)
                }
            } catch (e: Exception) {
                Log.e("SupportPay", "parse tripartite sdk package name failed due to ${e.message}")
                e.printStackTrace()
            }

        } else {
            // fall back to the string-array resource
            val stringArray = context.resources.getStringArray(R.array.supportlib_pay_sdk)
            stringArray.forEach {
                injectTripartiteSdk(it)
            }
        }
    }

    private fun injectTripartiteSdk(sdkHelperName: String) {
        try {
            // A class that is absent from the build throws here and is logged as not imported.
            val sdkHelperClass = Class.forName(sdkHelperName)
            // newInstance needs a no-argument constructor the caller can reach; otherwise it
            // throws and the class is skipped.
            val instance = sdkHelperClass.newInstance()
            LogUtils.i(tag = "SupportPay", log = "SupportPay pay tripartite sdk:$sdkHelperClass")
            if (instance is PayInterface<*>) {
                // getDeclaredMethod finds only a method declared on this exact class, not an
                // inherited one; setAccessible lets a private one be called.
                val injectSdkAdapterMethod: Method = sdkHelperClass.getDeclaredMethod("injectSdkAdapter", SupportPayAdapter::class.java)
                injectSdkAdapterMethod.setAccessible(true)
                val supportPayAdapter = payHelper.supportPayAdapter
                if (supportPayAdapter != null) injectSdkAdapterMethod.invoke(instance, supportPayAdapter)
            }
        } catch (e: Exception) {
            LogUtils.e(tag = "SupportPay", log = "inject error:${e.message}")
            Log.e("SupportPay", "SupportPay pay tripartite sdk is not imported")
        }

    }

    fun injectPublicationPayTripartiteSdk(sdkHelperName: String, tripartiteSdkHelper: Any) {
        try {
            val sdkHelperClass = Class.forName(sdkHelperName)
            if (tripartiteSdkHelper is PayInterface<*>) {
                val injectSdkAdapterMethod: Method = sdkHelperClass.getDeclaredMethod("injectSdkAdapter", SupportPayAdapter::class.java)
                injectSdkAdapterMethod.setAccessible(true)
                val supportPayAdapter = payHelper.supportPayAdapter
                if (supportPayAdapter != null) injectSdkAdapterMethod.invoke(tripartiteSdkHelper, supportPayAdapter)
            }
        } catch (e: Exception) {
            LogUtils.e(tag = "SupportPay", log = "inject error:${e.message}")
            Log.e("SupportPay", "SupportPay pay tripartite sdk is not imported")
        }
    }

    /**
     * query lost order
     */
    @JvmStatic
    fun queryUnConsumeOrder() {
        payHelper.queryUnConsumeOrder()
    }

    @JvmStatic
    fun trackEvent(eventName: String, params: Map<String, Any>) {
        // A no-op when init received no interactive interface.
        supportPayInteractiveInterface?.trackEvent(eventName, params)
    }

}
