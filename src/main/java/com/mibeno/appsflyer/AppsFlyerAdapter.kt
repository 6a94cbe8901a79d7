/*
 * Bridges the AppsFlyer SDK into the track module: injectSdkAdapter registers this adapter with
 * SupportTrackAdapter, initTrackPolymerization starts the SDK and stores the context and listener,
 * and trackEvent then forwards events through AppsFlyerLib.logEvent, relaying each outcome to the
 * stored TrackListener. initTrackPolymerization must run first with a non-blank dev key, because
 * trackEvent sends nothing while the stored context is null.
 */
package com.mibeno.appsflyer

import android.content.Context
import com.appsflyer.AppsFlyerLib
import com.appsflyer.attribution.AppsFlyerRequestListener
import com.mibeno.common.utils.LogUtils
import com.mibeno.track.adapter.SupportTrackAdapter
import com.mibeno.track.config.platform.PlatformAppsFlyer
import com.mibeno.track.connector.TrackPolymerizationInterface
import com.mibeno.track.constant.enumeration.TrackMediation
import com.mibeno.track.listener.TrackInitListener
import com.mibeno.track.listener.TrackListener

internal class AppsFlyerAdapter : TrackPolymerizationInterface<PlatformAppsFlyer> {

    /**
     * Set only by a successful initTrackPolymerization; while it is null, trackEvent sends
     * nothing.
     */
    private var context: Context? = null
    /**
     * Receives the success or failure callback for each sent event; it may stay null, and then
     * results are dropped.
     */
    private var trackListener: TrackListener? = null

    override fun injectSdkAdapter(supportTrackAdapter: SupportTrackAdapter) {
        LogUtils.i("SupportTrack", "inject AppsFlyerAdapter")
        // Registers under the APPSFLYER mediation name together with the simple class name of
        // PlatformAppsFlyer.
        supportTrackAdapter.injectTrackInterface(
            TrackMediation.APPSFLYER.toString(),
            PlatformAppsFlyer::class.java.simpleName,
            this as TrackPolymerizationInterface<Any>
        )
    }

    override fun trackEvent(eventName: String, params: Map<String, Any>?) {
        // An event named AdvertiseRevenue is skipped entirely, with no log, no send and no
        // listener callback.
        if ("AdvertiseRevenue" != eventName) {
            // Copies params into a new HashMap, so a null params still gives logEvent an empty
            // map.
            val newParams = hashMapOf<String, Any>().apply {
                params?.let {
                    this.putAll(it)
                }
            }
            LogUtils.i("SupportTrack", "AppsFlyer track event eventName:$eventName, params:$params")

            // Without a stored context the event is dropped silently.
            context?.let {
                LogUtils.i("SupportTrack", "AppsFlyer start track event")
                // 发送用户事件
                AppsFlyerLib.getInstance().logEvent(it, eventName, newParams,
                    object : AppsFlyerRequestListener {
                        // Reports success with the original eventName so the listener can match
                        // the result.
                        override fun onSuccess() {
                            trackListener?.onTrackSuccess(TrackMediation.APPSFLYER, eventName)
                        }

                        // Only errorMessage is passed on; errorCode is not forwarded.
                        override fun onError(errorCode: Int, errorMessage: String) {
                            trackListener?.onTrackFailed(TrackMediation.APPSFLYER, eventName,
                                errorMessage)
                        }

                    }
                )
            }
        }
    }

    override fun setUserProperty(params: Map<String, Any>) {
        // TODO appsflyer userProperty ?
    }

    override fun initTrackPolymerization(
        context: Context,
        trackInitListener: TrackInitListener?,
        trackListener: TrackListener?,
        platformConfig: PlatformAppsFlyer
    ) {
        val devKey = platformConfig.devkey
        // Rejects null, "" and whitespace-only keys such as "  "; it returns before any state is
        // stored, and no init callback fires.
        if (devKey.isNullOrEmpty() || devKey.isBlank()) {
            context.let {
                LogUtils.e("SupportTrack",
                    "Failed to initialize AppsFlyer because the devKey is empty")
                return
            }
        }

        // Stored only after the key check, so a failed init leaves trackEvent inert.
        this.context = context
        this.trackListener = trackListener

        // The null second argument passes no conversion listener, and the SDK gets the application
        // context.
        AppsFlyerLib.getInstance().init(devKey, null, context.applicationContext)
        AppsFlyerLib.getInstance().start(context.applicationContext)
        AppsFlyerLib.getInstance().setDebugLog(LogUtils.isEnabledDebug())
        // Success is reported right after start, without waiting on any SDK callback.
        trackInitListener?.onTrackInitSuccess(TrackMediation.APPSFLYER)
    }
}
