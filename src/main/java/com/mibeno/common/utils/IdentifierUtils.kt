/*
 * Resolves an identifier on a new thread and records it with SpUtils under two keys. An
 * advertising id that holds more than zeros and dashes is saved under "gaid" when it changed, and
 * it also replaces "user_id". Otherwise a random UUID is written to "user_id", but only if no user
 * id is stored yet. getGaId returns before any of this finishes, so callers must read the keys
 * later.
 */
package com.mibeno.common.utils

import android.content.Context
import android.text.TextUtils
import android.util.Log
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import com.google.android.gms.common.GooglePlayServicesNotAvailableException
import com.google.android.gms.common.GooglePlayServicesRepairableException
import java.io.IOException
import java.util.UUID

object IdentifierUtils {
    @JvmStatic
    fun getGaId(context: Context) {
        // The advertising id lookup blocks, so the whole sequence runs off the calling thread.
        val thread = Thread {
            var id: String? = ""
            var isCheckGaIdOk = false
            try {
                val adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context)
                id = adInfo.id
                isCheckGaIdOk = isGaIdAvailable(id)
            } catch (e: IOException) {
                Log.e("CommonSdk", "get gaid failed error:" + e.message)
                e.printStackTrace()
            } catch (e: GooglePlayServicesNotAvailableException) {
                Log.e("CommonSdk", "get gaid failed error:" + e.message)
                e.printStackTrace()
            } catch (e: GooglePlayServicesRepairableException) {
                Log.e("CommonSdk", "get gaid failed error:" + e.message)
                e.printStackTrace()
            }
            // When the id fails the check, the lookup result is dropped, even if a previous "gaid"
            // is stored.
            if (isCheckGaIdOk) {
                if (SpUtils.getString("gaid", "") != id) {
                    SpUtils.put("gaid", id ?: "")
                }
            } else {
                id = ""
            }

            val localUserId = SpUtils.getString("user_id", "")
            // Fall back to a random id only when no user id has been stored yet
            if (TextUtils.isEmpty(id)) {
                id = if (TextUtils.isEmpty(localUserId)) {
                    UUID.randomUUID().toString()
                } else {
                    // Null means a user id already exists, and the empty check below then skips
                    // the write.
                    null
                }
            }

            if (!TextUtils.isEmpty(id) && id != localUserId) {
                SpUtils.put("user_id", id ?: "")
            }
        }
        thread.start()
    }

    // An id made only of zeros and dashes is treated as unavailable
    private fun isGaIdAvailable(gaId: String?): Boolean {
        // Null or empty ids return false before any replacement is made.
        if (!TextUtils.isEmpty(gaId)) {
            var checkStr = gaId?.replace("0".toRegex(), "")
            checkStr = checkStr?.replace("-".toRegex(), "")
            Log.i("CommonSdk", "check gaid replace string:" + checkStr)
            if (!checkStr.isNullOrBlank()) {
                return true
            }
        }
        return false
    }
}
