/*
 * Reports how a share ended on a given platform: success, cancellation, or failure with an error
 * message. ShareHelper forwards each of these to the app's listener.
 */
package com.mibeno.share.listener

import com.mibeno.share.constant.enumeration.SupportShareMediation

interface SupportShareListener {
    fun shareSuccess(supportShareMediation: SupportShareMediation)
    fun shareCanceled(supportShareMediation: SupportShareMediation)
    fun shareFailed(supportShareMediation: SupportShareMediation, errorMessage: String)
}
