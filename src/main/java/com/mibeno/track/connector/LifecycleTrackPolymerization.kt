/*
 * Adds activity pause, resume and destroy hooks, each a no-op by default, to the track SDK
 * contract.
 */
package com.mibeno.track.connector

import android.app.Activity

abstract class LifecycleTrackPolymerization<T> :
    TrackPolymerizationInterface<T> {

    open fun onPause(activity: Activity) {}

    open fun onResume(activity: Activity) {}

    open fun onDestroy(activity: Activity) {}
}
