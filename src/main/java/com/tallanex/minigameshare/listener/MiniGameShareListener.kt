/*
 * Callbacks reporting a share's outcome for a ShareMediation: success, failure with an error
 * message, or cancellation.
 */
package com.tallanex.minigameshare.listener

import com.tallanex.minigameshare.share.ShareMediation

interface MiniGameShareListener {
    fun shareSuccess(shareMediation: ShareMediation)
    fun shareFailed(shareMediation: ShareMediation, errorMessage: String)
    fun shareCanceled(shareMediation: ShareMediation)
}
