/*
 * Connects Firebase Analytics to the track SDK's adapter. injectSdkAdapter registers this object
 * under the Google Analytics mediation key, initTrackPolymerization creates and stores the
 * FirebaseAnalytics instance, and setUserProperty and trackEvent forward data to it. Both
 * forwarding methods do nothing until initialization has stored the instance, so init must run
 * first. Every map value is sent as its toString text.
 */
package com.mibeno.googleanalytics

import android.content.Context
import android.os.Bundle

import com.google.firebase.analytics.FirebaseAnalytics
import com.mibeno.common.utils.LogUtils
import com.mibeno.track.SupportTrackSdk
import com.mibeno.track.adapter.SupportTrackAdapter
import com.mibeno.track.config.platform.PlatformGoogleAnalytics
import com.mibeno.track.connector.TrackPolymerizationInterface
import com.mibeno.track.constant.enumeration.TrackMediation
import com.mibeno.track.listener.TrackInitListener
import com.mibeno.track.listener.TrackListener

internal class GoogleAnalyticsAdapter : TrackPolymerizationInterface<PlatformGoogleAnalytics> {

    private var firebaseAnalytics: FirebaseAnalytics? = null

    override fun injectSdkAdapter(supportTrackAdapter: SupportTrackAdapter) {
        LogUtils.i("SupportTrack", "inject GoogleAnalyticsAdapter")
        // The unchecked cast lets this typed adapter be stored alongside other adapters as
        // TrackPolymerizationInterface<Any>, keyed by the mediation name and the config class's
        // simple name.
        @Suppress("UNCHECKED_CAST")
        supportTrackAdapter.injectTrackInterface(
            TrackMediation.GOOGLE_ANALYTICS.toString(),
            PlatformGoogleAnalytics::class.java.simpleName,
            this as TrackPolymerizationInterface<Any>
        )
    }

    override fun initTrackPolymerization(
        context: Context,
        trackInitListener: TrackInitListener?,
        trackListener: TrackListener?,
        platformConfig: PlatformGoogleAnalytics
    ) {
        trackInitListener?.onStartInitSdk(TrackMediation.GOOGLE_ANALYTICS)
        val analytics = FirebaseAnalytics.getInstance(context)
        analytics.setAnalyticsCollectionEnabled(true)
        // When a channel string is set, it becomes a default "channel" parameter attached to every
        // event logged afterwards.
        if (SupportTrackSdk.getTrackChannelInfo().isNotEmpty()) {
            LogUtils.i(
                "SupportTrack",
                "GoogleAnalyticsAdapter trackChannelInfo:${SupportTrackSdk.getTrackChannelInfo()}"
            )
            val bundle = Bundle()
            bundle.putString("channel", SupportTrackSdk.getTrackChannelInfo())
            analytics.setDefaultEventParameters(bundle)
        }
        // Stored only after setup finishes; until then setUserProperty and trackEvent return early
        // and their data is dropped.
        firebaseAnalytics = analytics
        trackInitListener?.onTrackInitSuccess(TrackMediation.GOOGLE_ANALYTICS)
        LogUtils.i("SupportTrack", "Google Analytics init")
    }

    override fun setUserProperty(params: Map<String, Any>) {
        if (params.isNotEmpty()) {
            val analytics = firebaseAnalytics ?: return
            LogUtils.i("SupportTrack", "GoogleAnalyticsAdapter set user property params:$params")
            params.forEach {
                analytics.setUserProperty(it.key, it.value.toString())
            }
        }
    }

    override fun trackEvent(eventName: String, params: Map<String, Any>?) {
        // Events with this exact name are never forwarded to Google Analytics.
        if (eventName == "AdvertiseRevenue") {
            return
        }
        val analytics = firebaseAnalytics ?: return
        LogUtils.i(
            "SupportTrack",
            "GoogleAnalyticsAdapter log event eventName:$eventName, params:$params"
        )
        val bundle = Bundle()
        params?.forEach {
            bundle.putString(it.key, it.value.toString())
        }
        analytics.logEvent(eventName, bundle)
    }
}
