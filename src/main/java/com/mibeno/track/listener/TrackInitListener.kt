/*
 * Callback contract that reports SDK initialization progress for each TrackMediation value.
 */
package com.mibeno.track.listener

import com.mibeno.track.constant.enumeration.TrackMediation

interface TrackInitListener {
    fun onTrackInitSuccess(
        trackMediation: TrackMediation
    )

    /**
     * Unlike the other two callbacks, this one takes no TrackMediation argument.
     */
    fun allTrackSdkInitDone()

    fun onStartInitSdk(
        trackMediation: TrackMediation
    )
}
