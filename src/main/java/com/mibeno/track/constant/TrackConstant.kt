/*
 * Holds the log tag shared by the tracking code.
 */
package com.mibeno.track.constant

object TrackConstant {

    const val TAG_TRACK = "SupportTrack"

}
