/*
 * Helpers to reach an Activity's content root view and to detach a view from its parent.
 */
package com.mibeno.common.utils

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

object CommonFunctionUtils {
    @JvmStatic
    fun getActivityRootView(activity: Activity): FrameLayout {
        // android.R.id.content is the container that holds the activity's content view.
        return activity.findViewById(android.R.id.content)
    }

    @JvmStatic
    fun removeViewInParent(targetView: View?) {
        // A null view, or one whose parent is not a ViewGroup, is left alone; exceptions from
        // removeView are printed and swallowed.
        try {
            (targetView?.parent as? ViewGroup)?.removeView(targetView)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
