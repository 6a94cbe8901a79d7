package com.mibeno.pay.connector

/**
 * Lets the pay mediations report events through the host's tracking.
 */
interface SupportPayInteractiveInterface {
    fun trackEvent(eventName: String, params: Map<String, Any>)
}
