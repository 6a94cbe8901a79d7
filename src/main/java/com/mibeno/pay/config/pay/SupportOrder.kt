/*
 * Gson fills this holder of unconsumed orders from JSON; the list may be null.
 */
package com.mibeno.pay.config.pay

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize
import java.util.ArrayList

@Parcelize
data class SupportOrder(
        @SerializedName("paidMiniOrders")
        val supportUnConsumeOrders: ArrayList<SupportUnConsumeOrder>?
) : Parcelable
