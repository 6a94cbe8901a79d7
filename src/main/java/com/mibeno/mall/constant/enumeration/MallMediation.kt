/*
 * Enumerates store mediations, each with a string value and an integer code. MallHelper hands
 * toString() to the adapter on every per-store call.
 */
package com.mibeno.mall.constant.enumeration

/**
 * @desc    游戏商店名类型
 */
enum class MallMediation(private val stringValue: String, private val intValue: Int) {
    GOOGLE_PLAY("GooglePlay", 1);

    /**
     * Returns stringValue instead of the constant name, so both the log messages and the adapter
     * arguments built from a mediation use this string.
     */
    override fun toString(): String {
        return stringValue
    }

    fun toInt(): Int {
        return intValue
    }
}
