package com.mibeno.common.utils

import java.util.Random
import kotlin.jvm.JvmStatic

object RandomUtils {
    /**
     * 获取随机数 在 0到bound之间 (包含0 不包含bound)
     */
    @JvmStatic
    fun getRandomIntValueIn0ToBound(bound: Int): Int {
        // bound must be positive. nextInt throws IllegalArgumentException for zero or negative
        // values. A bound of 101 gives 0..100 inclusive.
        return Random().nextInt(bound)
    }

    /**
     * 获取随机数 在 0到100之间 (包含0和100)
     */
    @JvmStatic
    val randomValueIn0to100: Int
        get() = getRandomIntValueIn0ToBound(101)
}
