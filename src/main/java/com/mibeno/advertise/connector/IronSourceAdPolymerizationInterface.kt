/*
 * Adds pause and resume hooks to the generic ad interface for IronSource implementations.
 */
package com.mibeno.advertise.connector

abstract class IronSourceAdPolymerizationInterface<T> : AdPolymerizationInterface<T>() {
	abstract fun onPause()
	abstract fun onResume()
}
