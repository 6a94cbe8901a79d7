/*
 * Converts whole dp and px values with the system-wide display density from Resources.getSystem(),
 * truncating fractions.
 */
package com.mibeno.common.utils

import android.content.res.Resources
import android.util.TypedValue

/**
 * Converts between dp and px values.
 */
object DensityUtil {

    @JvmStatic
    fun dp2Px(dpValue: Int): Int {
        // At density 2.75, 10dp is 27.5px and returns 27.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dpValue.toFloat(), Resources.getSystem().displayMetrics).toInt()
    }

    @JvmStatic
    fun px2Dp(pxValue: Int): Int {
        return (pxValue / Resources.getSystem().displayMetrics.density).toInt()
    }

}
