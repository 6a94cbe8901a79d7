/*
 * Receives the result code and the optional returned Intent of an activity started for a result.
 */
package com.mibeno.common.resultapi

import android.content.Intent

interface CommonResultCallback {
    public fun onActivityResult(resultCode: Int, intent: Intent?)
}
