/*
 * Bridges the module's tracking calls to the Singular SDK. The instance registers itself with
 * SupportTrackAdapter. Once initTrackPolymerization has run Singular.init with the configured
 * keys, trackEvent sends each event to one of three private senders based on its name and
 * parameters: ad revenue, purchase revenue, or a plain event with optional JSON attributes.
 * onPause and onResume forward the activity lifecycle to Singular. Parsing and conversion failures
 * inside the senders are caught and logged rather than passed to the caller.
 */
package com.mibeno.singular

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import android.util.Log
import com.singular.sdk.Singular
import com.singular.sdk.SingularAdData
import com.singular.sdk.SingularConfig
import com.mibeno.common.utils.LogUtils
import com.mibeno.track.adapter.SupportTrackAdapter
import com.mibeno.track.config.platform.PlatformSingular
import com.mibeno.track.connector.LifecycleTrackPolymerization
import com.mibeno.track.connector.TrackPolymerizationInterface
import com.mibeno.track.constant.enumeration.TrackMediation
import com.mibeno.track.listener.TrackInitListener
import com.mibeno.track.listener.TrackListener
import org.json.JSONException
import org.json.JSONObject

class SingularAdapter : LifecycleTrackPolymerization<PlatformSingular>() {

    /**
     * Registers this instance under the SINGULAR mediation string and the simple class name of
     * PlatformSingular. SupportTrackSdk invokes this method by reflection when the class name is
     * listed in its SDK resource.
     */
    override fun injectSdkAdapter(supportTrackAdapter: SupportTrackAdapter) {
        LogUtils.i(TAG, "inject SingularAdapter")
        supportTrackAdapter.injectTrackInterface(
            TrackMediation.SINGULAR.toString(),
            PlatformSingular::class.java.simpleName,
            this as TrackPolymerizationInterface<Any>
        )
    }

    /**
     * The name check comes first, so an AdvertiseRevenue event goes to the ad-revenue path even if
     * it carries an amount. Any other event with an amount key, such as {amount=1.99,
     * currencyCode=USD}, becomes purchase revenue. Everything else, including null params, is sent
     * as a plain event.
     */
    override fun trackEvent(eventName: String, params: Map<String, Any>?) {
        LogUtils.i(TAG, "SingularAdapter track event eventName:$eventName, params:$params")
        if ("AdvertiseRevenue" == eventName) {
            trackAdvertiseRevenueEvent(eventName, params)
            return
        }
        if (params != null && params.containsKey("amount")) {
            trackRevenueEvent(eventName, params)
            return
        }
        trackNormalEvent(eventName, params)
    }

    override fun setUserProperty(params: Map<String, Any>) {

    }

    /**
     * The Activity argument is not used. Only the pause or resume signal reaches Singular.
     */
    override fun onPause(activity: Activity) {
        Singular.onActivityPaused()
    }

    override fun onResume(activity: Activity) {
        Singular.onActivityResumed()
    }

    /**
     * Initialization happens only when both apikey and secretkey are non-empty. Otherwise an error
     * is logged and neither listener callback fires. Success is reported as soon as Singular.init
     * returns.
     */
    override fun initTrackPolymerization(
        context: Context,
        trackInitListener: TrackInitListener?,
        trackListener: TrackListener?,
        platformConfig: PlatformSingular,
    ) {
        val apiKey = platformConfig.apikey
        val secretKey = platformConfig.secretkey
        if (!TextUtils.isEmpty(apiKey) && !TextUtils.isEmpty(secretKey)) {
            LogUtils.i(TAG, "SingularAdapter start init Singular")
            trackInitListener?.onStartInitSdk(TrackMediation.SINGULAR)
            var config = SingularConfig(apiKey, secretKey)
            config.apply {
                // SDK logging follows the module's own debug flag.
                enableLogging = LogUtils.isEnabledDebug()
                logLevel = Log.VERBOSE
            }
            Singular.init(context, config)
            trackInitListener?.onTrackInitSuccess(TrackMediation.SINGULAR)
        } else {
            LogUtils.e(
                TAG,
                "Failed to initialize Singular because the apiKey or secretKey is empty"
            )
        }
    }

    /**
     * Non-empty params are copied entry by entry into a JSONObject and sent with eventJSON. Null
     * or empty params send the bare event name. Only JSONException is caught here, for example
     * when JSONObject.put rejects a NaN double.
     */
    private fun trackNormalEvent(eventName: String, params: Map<String, Any>?) {
        LogUtils.i(TAG, "SingularAdapter track normal event eventName:$eventName, params:$params")
        try {
            if (params != null && !params.isEmpty()) {
                val eventAttributes = JSONObject()
                for (entry in params.entries) {
                    eventAttributes.put(entry.key, entry.value)
                }
                Singular.eventJSON(eventName, eventAttributes)
            } else {
                Singular.event(eventName)
            }
        } catch (e: JSONException) {
            LogUtils.i(TAG, "SingularAdapter track normal event failed error message:" + e.message)
            e.printStackTrace()
        }
    }

    private fun trackRevenueEvent(eventName: String, params: Map<String, Any>?) {
        LogUtils.i(TAG, "SingularAdapter track revenue event eventName:$eventName, params:$params")
        try {
            if (params != null) {
                val currencyCode = params["currencyCode"]
                val amount = params["amount"]
                val transactionId = params["purchase"]
                if (currencyCode != null && amount != null) {
                    if (transactionId != null) {
                        Singular.customRevenue(eventName, currencyCode.toString(), amount.toString().toDouble(), transactionId)
                    } else {
                        Singular.customRevenue(eventName, currencyCode.toString(), amount.toString().toDouble())
                    }
                }
            }
        } catch (e: Exception) {
            LogUtils.i(TAG, "SingularAdapter track revenue event failed error message:" + e.message)
            e.printStackTrace()
        }
    }

    /**
     * advertisePlatform, currencyCode and amount are required, and a missing one returns without
     * sending anything. The four optional fields default to empty strings, and each with* setter
     * is applied only to a non-empty value. For example, {advertisePlatform=x, currencyCode=USD,
     * amount="0.002"} sends revenue 0.002 with no ad type, unit, placement or network set.
     */
    private fun trackAdvertiseRevenueEvent(eventName: String, params: Map<String, Any>?) {
        LogUtils.i(
            TAG,
            "SingularAdapter track advertise revenue event eventName:$eventName, params:$params"
        )
        try {
            if (params != null) {
                val advertisePlatform = params["advertisePlatform"]
                val currencyCode = params["currencyCode"]
                val amount = params["amount"]
                if (advertisePlatform == null || currencyCode == null || amount == null) {
                    return
                }
                val advertiseType = params["advertiseType"]?.toString() ?: ""
                val advertiseUnitId = params["advertiseUnitId"]?.toString() ?: ""
                val advertisePlacement =
                    params["advertisePlacement"]?.toString() ?: ""
                val advertiseNetWork = params["advertiseNetWork"]?.toString() ?: ""
                val adData = SingularAdData(advertisePlatform.toString(), currencyCode.toString(), amount.toString().toDouble())
                if (!TextUtils.isEmpty(advertiseType)) {
                    adData.withAdType(advertiseType)
                }
                if (!TextUtils.isEmpty(advertiseUnitId)) {
                    adData.withAdUnitId(advertiseUnitId)
                }
                if (!TextUtils.isEmpty(advertisePlacement)) {
                    adData.withAdPlacementName(advertisePlacement)
                }
                if (!TextUtils.isEmpty(advertiseNetWork)) {
                    adData.withNetworkName(advertiseNetWork)
                }
                Singular.adRevenue(adData)
            }
        } catch (e: Exception) {
            LogUtils.i(
                TAG,
                "SingularAdapter track advertise event failed error message:" + e.message
            )
            e.printStackTrace()
        }
    }

    /**
     * The tag matches SupportTrackSdk's, so logs from both share one filter.
     */
    companion object {
        private const val TAG = "SupportTrack"
    }
}
