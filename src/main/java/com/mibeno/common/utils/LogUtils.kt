/*
 * Gates Logcat output behind one process-wide flag that starts off. i and e drop every message
 * until setLogEnable(true) is called, and a null message is logged as the text "null".
 */
package com.mibeno.common.utils

import android.util.Log
import kotlin.jvm.JvmStatic

/**
 * 日志输出 (默认关闭, CommonSdkController.init 根据 build_type_debug 开启)
 */
object LogUtils {
    private var logEnable = false

    @JvmStatic
    fun setLogEnable(enable: Boolean) {
        logEnable = enable
    }

    @JvmStatic
    fun isEnabledDebug(): Boolean = logEnable

    @JvmStatic
    fun i(tag: String, log: String?) {
        if (logEnable) Log.i(tag, log ?: "null")
    }

    @JvmStatic
    fun e(tag: String, log: String?) {
        if (logEnable) Log.e(tag, log ?: "null")
    }
}
