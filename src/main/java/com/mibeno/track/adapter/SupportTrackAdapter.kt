/*
 * Routes analytics calls to tracking platforms registered under mediation names. A platform must
 * be injected first and then receive its config object through setPolymerizationConfig;
 * initTrackPolymerization only starts platforms whose config has been stored. Events go to every
 * registered platform, user properties only to the Google Analytics one, and activity lifecycle
 * calls only to platforms that also implement LifecycleTrackPolymerization.
 */
package com.mibeno.track.adapter

import android.app.Activity
import android.content.Context
import com.mibeno.track.connector.LifecycleTrackPolymerization
import com.mibeno.track.connector.TrackPolymerizationInterface
import com.mibeno.track.constant.enumeration.TrackMediation
import com.mibeno.track.listener.TrackInitListener
import com.mibeno.track.listener.TrackListener
import java.util.concurrent.ConcurrentHashMap

class SupportTrackAdapter {
    /**
     * Keyed by uppercased config class name; holds an empty-string placeholder until a config
     * object of that class is set.
     */
    private val availableTrackConfig = ConcurrentHashMap<String, Any>(2)
    private val mediationConfig = ConcurrentHashMap<String, String>(2)
    /**
     * Maps a mediation name to its platform, and mediationConfig maps the same name to the key in
     * availableTrackConfig.
     */
    private val availableTrackKeyMediation = ConcurrentHashMap<String, TrackPolymerizationInterface<Any>>(2)

    fun initTrackPolymerization(
        context: Context,
        trackInitListener: TrackInitListener?,
        trackListener: TrackListener?
    ) {
        // Platforms with no config entry, or still holding the placeholder, are left uninitialized
        // but stay registered.
        availableTrackKeyMediation.entries.iterator().forEach { keyMediation ->
            var trackConfig = availableTrackConfig[mediationConfig[keyMediation.key]] ?: return@forEach
            // An empty string means the platform config was never set; skip this platform
            when(trackConfig) {
                is String -> if (trackConfig.isEmpty()) return@forEach
            }
            keyMediation.value.initTrackPolymerization(context, trackInitListener, trackListener, trackConfig)
        }
    }

    fun injectTrackInterface(mediationName: String, configClassName: String, trackPolymerizationInterface: TrackPolymerizationInterface<Any>) {
        // Uppercasing makes the key match setPolymerizationConfig, e.g. "PlatformAdjust" and an
        // instance of PlatformAdjust both give "PLATFORMADJUST".
        var name = configClassName.uppercase()
        // Each map keeps its first entry, so injecting the same name again neither replaces the
        // platform nor wipes a config already set.
        if (!availableTrackConfig.containsKey(name)) {
            availableTrackConfig[name] = ""
        }
        if (!availableTrackKeyMediation.containsKey(mediationName)) {
            availableTrackKeyMediation[mediationName] = trackPolymerizationInterface
        }
        if (!mediationConfig.containsKey(mediationName)) {
            mediationConfig[mediationName] = name
        }
    }

    fun isEnable(mediationName: String):Boolean {
        // True once the platform is injected, whether or not it has a config or was initialized.
        return availableTrackKeyMediation[mediationName] != null
    }

    fun onDestroy(activity: Activity) {
        // Platforms lacking LifecycleTrackPolymerization are skipped; onPause and onResume follow
        // the same rule.
        availableTrackKeyMediation.values.forEach {
            when(it) {
                is LifecycleTrackPolymerization ->it.onDestroy(activity)
            }
        }
    }

    fun onPause(activity: Activity) {
        availableTrackKeyMediation.values.forEach {
            when(it) {
                is LifecycleTrackPolymerization ->it.onPause(activity)
            }
        }
    }

    fun onResume(activity: Activity) {
        availableTrackKeyMediation.values.forEach {
            when(it) {
                is LifecycleTrackPolymerization ->it.onResume(activity)
            }
        }
    }

    /**
     * Stores nothing and returns false when no injected platform declared this class name, so it
     * must run after injectTrackInterface.
     */
    fun <T : Any> setPolymerizationConfig(platformConfig: T): Boolean {
        val simpleName = platformConfig.javaClass.simpleName
        val name = simpleName.uppercase()
        val isSetConfig = availableTrackConfig.containsKey(name)
        if (isSetConfig) {
            availableTrackConfig[name] = platformConfig
        }
        return isSetConfig
    }

    fun setUserProperty(
        params: Map<String, Any>
    ) {
        // Does nothing when no platform was injected under the Google Analytics mediation name.
        availableTrackKeyMediation[TrackMediation.GOOGLE_ANALYTICS.toString()]?.setUserProperty(
            params
        )
    }

    fun trackEvent(eventName: String, params: Map<String, Any>?) {
        // Reaches every injected platform, including ones initTrackPolymerization skipped.
        availableTrackKeyMediation.entries.iterator().forEach {
            it.value.trackEvent(eventName, params)
        }
    }
}
