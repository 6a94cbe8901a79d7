/*
 * Works out an upper-case country code for the device and checks it against a list of supported
 * codes.
 */
package com.mibeno.common.utils

import android.content.Context
import android.content.res.Resources
import android.telephony.TelephonyManager
import androidx.core.os.ConfigurationCompat
import java.util.ArrayList
import java.util.Locale

object CountryCheckUtils {
    @JvmStatic
    fun getCountryCode(context: Context): String {
        // Reads the system-wide configuration, so an app-level locale override is not taken into
        // account.
        val systemLocale = ConfigurationCompat.getLocales(Resources.getSystem().configuration).get(0)
        val tm = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        val simCountry = tm.simCountryIso
        val networkCountry = tm.networkCountryIso
        // The SIM country comes first, then the network country, then the system locale's country.
        // For example, a blank SIM value with network "de" gives "DE".
        return when {
            !simCountry.isNullOrBlank() -> {
                simCountry.uppercase(Locale.ROOT)
            }

            !networkCountry.isNullOrBlank() -> {
                networkCountry.uppercase(Locale.ROOT)
            }

            systemLocale != null && systemLocale.country != null -> {
                systemLocale.country.uppercase(Locale.ROOT)
            }

            else -> ""
        }
    }

    @JvmStatic
    fun isInSupportCountry(context: Context, supportCountry: ArrayList<String>): Boolean {
        // An exact, case-sensitive match, so list entries must be upper-case codes to match.
        return supportCountry.contains(getCountryCode(context))
    }
}
