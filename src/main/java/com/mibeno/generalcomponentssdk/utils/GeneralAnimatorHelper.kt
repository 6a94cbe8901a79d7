/*
 * Slides a view horizontally by animating its x position from a start value to an end value,
 * logging the range first.
 */
package com.mibeno.generalcomponentssdk.utils

import android.animation.ValueAnimator
import android.view.View
import android.view.animation.DecelerateInterpolator

import com.mibeno.common.utils.LogUtils
import com.mibeno.generalcomponentssdk.constants.Constants

internal object GeneralAnimatorHelper {
    /**
     * 指定X坐标动画
     */
    fun xCoordinateAnimator(view: View, startX: Float, endX: Float) {
        LogUtils.i(Constants.TAG, "xCoordinateAnimator startX:$startX, endX:$endX")
        // Each frame writes the interpolated float straight to view.x, so the view moves from
        // startX to endX over 500 ms, fast at first and slowing near the end.
        ValueAnimator.ofFloat(startX, endX).apply {
            addUpdateListener {
                view.x = it.animatedValue as Float
            }
            interpolator = DecelerateInterpolator()
            duration = 500
            start()
        }
    }
}
