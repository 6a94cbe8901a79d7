package com.mibeno.pay.constant.enumeration

enum class PayMediation(private val stringValue: String, private val intValue: Int) {

    /** 支付相关. */
    GOOGLE_PAY("GooglePay", 1),
    XSOLLAR_PAY("XsollarPay", 2),

    ;

    fun toInt(): Int {
        return intValue
    }

    /**
     * PayHelper passes this string to the adapter as the mediation key and as the order id prefix.
     */
    override fun toString(): String {
        return stringValue
    }
}
