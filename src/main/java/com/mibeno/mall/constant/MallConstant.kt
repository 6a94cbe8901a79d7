/*
 * Holds the log tag that MallHelper passes to every LogUtils call it makes.
 */
package com.mibeno.mall.constant

/**
 * @desc    Mall模块常量
 */
object MallConstant {
    const val TAG_MALL = "SupportMall"
}
