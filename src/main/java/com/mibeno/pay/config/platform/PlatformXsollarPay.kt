/*
 * Holds this platform's payment settings; with no arguments it is disabled, with zero IDs and
 * platform_id 1.
 */
package com.mibeno.pay.config.platform

import android.os.Parcelable

import kotlinx.parcelize.Parcelize

@Parcelize
data class PlatformXsollarPay(
    var enable: Boolean = false,
    var project_id: Int = 0,
    var merchant_id: Int = 0,
    var platform_id: Int = 1
) : Parcelable {
    /**
     * platform_id is left out of the printed form.
     */
    override fun toString(): String {
        return "PlatformXsollarPay(enable=$enable, project_id=$project_id, merchant_id=$merchant_id)"
    }
}
