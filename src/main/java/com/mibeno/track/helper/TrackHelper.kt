/*
 * Sends tracking calls to a SupportTrackAdapter, but holds them back until every enabled SDK
 * reports init success. initTrackModule hands each enabled config to the adapter, marks that SDK
 * false in trackInitStatus, then starts init with private listeners. Each onTrackInitSuccess sets
 * its entry to true. When no false entry remains, allTrackSdkInitDone replays the calls that
 * setUserProperty and trackEvent cached in cacheTrackEvent meanwhile. Results are logged and
 * passed on to the optional outer listeners.
 */
package com.mibeno.track.helper

import android.app.Activity
import android.content.Context
import androidx.collection.ArrayMap
import com.google.gson.Gson
import com.mibeno.common.utils.LogUtils
import com.mibeno.track.SupportTrackSdk
import com.mibeno.track.adapter.SupportTrackAdapter
import com.mibeno.track.config.PublicationTrackConfig
import com.mibeno.track.constant.TrackConstant.TAG_TRACK
import com.mibeno.track.constant.TrackCustomParamsKey
import com.mibeno.track.constant.enumeration.TrackMediation
import com.mibeno.track.listener.TrackInitListener
import com.mibeno.track.listener.TrackListener

/**
 * Every field is optional and mutable; publicationTrackConfig must be set before initTrackModule
 * for its Athena and Transsion settings to apply.
 */
class TrackHelper constructor(

    var gson: Gson? = null,

    var trackInitListener: TrackInitListener? = null,

    var trackListener: TrackListener? = null,

    var publicationTrackConfig: PublicationTrackConfig? = null

) {

    /**
     * Sits between the adapter and the caller's init listener, keeping trackInitStatus current and
     * starting the cache replay.
     */
    private val innerTrackInitListener = object : TrackInitListener {
        override fun onStartInitSdk(trackMediation: TrackMediation) {
            trackInitListener?.onStartInitSdk(trackMediation)
            LogUtils.i(
                TAG_TRACK,
                "onStartInitSdk trackMediation:$trackMediation, trackInitStatus:${trackInitStatus.toString()}"
            )
        }

        override fun onTrackInitSuccess(trackMediation: TrackMediation) {
            // Marks this SDK ready; a success for an SDK that initTrackModule never registered
            // adds a new true entry.
            trackInitStatus[trackMediation.toString()] = true
            trackInitListener?.onTrackInitSuccess(trackMediation)
            // Fires only when the last false entry turns true; for example, with Athena and
            // Singular registered, the second success triggers it.
            if (this@TrackHelper.allTrackSdkAlreadyInit()) {
                // Calls this listener object's own override, so the caller is told init is done
                // and the cache is replayed.
                this.allTrackSdkInitDone()
            }
            LogUtils.i(
                TAG_TRACK,
                "onTrackInitSuccess trackMediation:$trackMediation, trackInitStatus:${trackInitStatus.toString()}"
            )
        }

        override fun allTrackSdkInitDone() {
            LogUtils.i(
                TAG_TRACK,
                "allTrackSdkInitDone trackInitStatus:${trackInitStatus.toString()}"
            )
            trackInitListener?.allTrackSdkInitDone()
            // Replay comes only after the caller's listener has heard that init finished.
            this@TrackHelper.trackCacheEvent()
        }
    }

    /**
     * Logs each per-event result and then passes it to the caller's listener, if one is set.
     */
    private val innerTrackListener = object : TrackListener {
        override fun onTrackFailed(
            trackMediation: TrackMediation,
            eventName: String,
            errorMessage: String
        ) {
            LogUtils.e(
                TAG_TRACK,
                "onTrackFailed trackMediation:$trackMediation, eventName:$eventName, " +
                        "errorMessage:$errorMessage"
            )
            trackListener?.onTrackFailed(trackMediation, eventName, errorMessage)
        }

        override fun onTrackSuccess(trackMediation: TrackMediation, eventName: String) {
            LogUtils.i(
                TAG_TRACK, "onTrackSuccess trackMediation:$trackMediation, eventName:$eventName"
            )
            trackListener?.onTrackSuccess(trackMediation, eventName)
        }
    }

    /**
     * Keyed by TrackMediation.toString(); false means the SDK is registered but not yet
     * initialized.
     */
    private val trackInitStatus = ArrayMap<String, Boolean>()

    /**
     * Holds calls made before readiness, keyed by event name or USER_PROPERTY; a later call with
     * the same key overwrites the earlier entry.
     */
    private val cacheTrackEvent = ArrayMap<String, Map<String, Any>?>()

    private fun allTrackSdkAlreadyInit(): Boolean {
        // An empty map counts as not ready, so with no SDK enabled every call stays in the cache.
        return !trackInitStatus.isNullOrEmpty() && !trackInitStatus.containsValue(false)
    }

    // Replays the calls cached while the track SDKs were still initializing
    private fun trackCacheEvent() {
        // Checked again so that a call made before readiness leaves the cache untouched.
        if (this.allTrackSdkAlreadyInit()) {
            val iterator = cacheTrackEvent.iterator()
            while (iterator.hasNext()) {
                val entryItem = iterator.next()
                val eventName = entryItem.key
                val params = entryItem.value
                if (TrackCustomParamsKey.USER_PROPERTY == eventName && params != null) {
                    LogUtils.i(TAG_TRACK, "Track set user property from cache")
                    // A null entry under USER_PROPERTY came from trackEvent, so it replays as an
                    // event; setUserProperty always stores a map.
                    this.setUserProperty(params)
                } else {
                    LogUtils.i(TAG_TRACK, "Track event from cache")
                    // Readiness is already true here, so both public methods forward straight to
                    // the adapter and never write to the map being iterated.
                    this.trackEvent(eventName, params)
                }
                // Removal goes through the iterator because the loop is still walking the map.
                iterator.remove()
            }
        }
    }

    /**
     * The setter is private and the init block always fills this field, so the adapter calls below
     * reach a real instance.
     */
    var supportTrackAdapter: SupportTrackAdapter? = null
        private set

    init {
        if (supportTrackAdapter == null) {
            supportTrackAdapter = SupportTrackAdapter()
        }
    }

    /**
     * Call this after publicationTrackConfig and SupportTrackSdk.trackConfig are set; every
     * pending entry is added before init starts.
     */
    fun initTrackModule(context: Context) {
        publicationTrackConfig?.let {
            // Transsion passes only its boolean flag and adds no status entry, so its init never
            // holds back readiness.
            if (it.transsionPublicationEnable) {
                supportTrackAdapter?.setPolymerizationConfig(it.transsionPublicationEnable)
            }
        }

        publicationTrackConfig?.athenaTrackConfig?.let {
            if (it.enable) {
                supportTrackAdapter?.setPolymerizationConfig(it)
                trackInitStatus[TrackMediation.ATHENA.toString()] = false
            }
        }

        SupportTrackSdk.trackConfig?.google_analytics?.let {
            if (it.enable) {
                supportTrackAdapter?.setPolymerizationConfig(it)
                trackInitStatus[TrackMediation.GOOGLE_ANALYTICS.toString()] = false
            }
        }

        SupportTrackSdk.trackConfig?.facebook_track?.let {
            if (it.enable) {
                supportTrackAdapter?.setPolymerizationConfig(it)
                trackInitStatus[TrackMediation.FACEBOOK_APPEVENTS.toString()] = false
            }
        }

        SupportTrackSdk.trackConfig?.singular?.let {
            if (it.enable) {
                supportTrackAdapter?.setPolymerizationConfig(it)
                trackInitStatus[TrackMediation.SINGULAR.toString()] = false
            }
        }

        SupportTrackSdk.trackConfig?.appsflyer?.let {
            if (it.enable) {
                supportTrackAdapter?.setPolymerizationConfig(it)
                trackInitStatus[TrackMediation.APPSFLYER.toString()] = false
            }
        }

        // Runs last so every pending entry exists before a success callback can arrive; otherwise
        // the first success could look like all done.
        supportTrackAdapter?.initTrackPolymerization(context, innerTrackInitListener, innerTrackListener)
    }

    fun isTripartiteTrackSdkEnable(mediationName: String): Boolean {
        // Returns false if the adapter says so or is null.
        return supportTrackAdapter?.isEnable(mediationName) ?: false
    }

    /**
     * Lifecycle calls go straight to the adapter without waiting for init.
     */
    fun onDestroy(activity: Activity) {
        supportTrackAdapter?.onDestroy(activity)
    }

    fun onPause(activity: Activity) {
        supportTrackAdapter?.onPause(activity)
    }

    fun onResume(activity: Activity) {
        supportTrackAdapter?.onResume(activity)
    }

    fun setUserProperty(params: Map<String, Any>) {
        LogUtils.i(TAG_TRACK, "start setUserProperty trackInitStatus:$trackInitStatus")
        // Sends at once only when every registered SDK is ready.
        if (this.allTrackSdkAlreadyInit()) {
            supportTrackAdapter?.setUserProperty(params)
            LogUtils.i(TAG_TRACK, "setUserProperty params:$params")
        } else {
            // Only the latest user property map is kept; a map cached earlier is replaced, not
            // merged.
            cacheTrackEvent[TrackCustomParamsKey.USER_PROPERTY] = params
            LogUtils.e(TAG_TRACK, "should init Track sdk first")
        }
    }

    fun trackEvent(eventName: String, params: Map<String, Any>?) {
        LogUtils.i(TAG_TRACK, "start trackEvent trackInitStatus:$trackInitStatus")
        if (this.allTrackSdkAlreadyInit()) {
            supportTrackAdapter?.trackEvent(eventName, params)
        } else {
            // Two calls to the same event before readiness leave only the second one's params; an
            // event named like USER_PROPERTY with non-null params replays as a user property.
            cacheTrackEvent[eventName] = params
            LogUtils.e(TAG_TRACK, "should init Track sdk first")
        }
    }

}
