/*
 * Visible only inside the module; opens an app by an optional package name.
 */
package com.mibeno.advertise.web

internal interface OpenAppInterface{
    fun openApp(packageName: String?)
}
