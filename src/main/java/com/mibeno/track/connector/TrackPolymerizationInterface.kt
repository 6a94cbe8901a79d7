/*
 * Declares the calls every track SDK wrapper must answer: start it with a context, two optional
 * listeners and its own config, then pass it user properties, events and the adapter.
 */
package com.mibeno.track.connector

import android.content.Context
import com.mibeno.track.adapter.SupportTrackAdapter
import com.mibeno.track.listener.TrackInitListener
import com.mibeno.track.listener.TrackListener

/**
 * One track SDK behind a common API. T is that SDK's config type.
 */
interface TrackPolymerizationInterface<T> {

    fun initTrackPolymerization(context: Context,
                                listener: TrackInitListener?,
                                userListener: TrackListener?,
                                trackConfig: T)

    fun setUserProperty(params: Map<String, Any>)

    fun trackEvent(eventName: String, params: Map<String, Any>?)

    fun injectSdkAdapter(adapter: SupportTrackAdapter)
}
