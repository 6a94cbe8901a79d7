/*
 * Function object that, when invoked, opens the clickable term's link in a web view through the
 * advertise SDK, using the given activity.
 */
package com.mibeno.basic.controller

import android.app.Activity
import com.mibeno.advertise.SupportAdvertiseSdk
import com.mibeno.basic.config.ClickableTermsEntity

internal class ConfirmTermsOpenWebAction(private val activity: Activity,private val clickableTerm:ClickableTermsEntity) : () -> Unit {

    override fun invoke() {
        openLink()
    }

    fun openLink() {
        SupportAdvertiseSdk.openWebView(activity,clickableTerm.link)
    }
}
