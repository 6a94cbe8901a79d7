/*
 * Holds the pay module's settings, a server path and optional Google or Xsollar platform configs,
 * as a Parcelable, so that Android bundles can carry it.
 */
package com.mibeno.pay.config

import android.os.Parcelable
import com.mibeno.pay.config.platform.PlatformGooglePay
import com.mibeno.pay.config.platform.PlatformXsollarPay
import kotlinx.parcelize.Parcelize

@Parcelize
class ModulePayConfig(
        var pay_server_path: String? = "",
        var google_pay: PlatformGooglePay? = null,
        var xsollar_pay: PlatformXsollarPay? = null
) : Parcelable {

    override fun toString(): String {
        return "ModulePayConfig(pay_server_path=$pay_server_path, google_pay=$google_pay, xsollar_pay=$xsollar_pay)"
    }
}
