/*
 * Callbacks for a platform's SDK starting to initialise and finishing successfully; ShareHelper
 * relays both to the app.
 */
package com.mibeno.share.listener

import com.mibeno.share.constant.enumeration.SupportShareMediation

interface ShareInitListener {
    fun onShareSdkInitSuccess(supportShareMediation: SupportShareMediation)
    fun onStartInitSdk(supportShareMediation: SupportShareMediation)
}
