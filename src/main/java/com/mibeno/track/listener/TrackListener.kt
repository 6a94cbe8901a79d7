/*
 * Callback contract that reports whether a named event was tracked for a given TrackMediation.
 */
package com.mibeno.track.listener

import com.mibeno.track.constant.enumeration.TrackMediation

interface TrackListener {
    fun onTrackSuccess(
        trackMediation: TrackMediation,
        eventName: String
    )

    /**
     * Takes the same mediation and event name as onTrackSuccess, plus an error message.
     */
    fun onTrackFailed(
        trackMediation: TrackMediation,
        eventName: String,
        errorMessage: String
    )
}
