/*
 * Contract for a crash-reporting platform, started with a context, a debug flag and a
 * platform-specific config of type T.
 */
package com.mibeno.crash.connector

import android.content.Context

import com.mibeno.crash.adapter.SupportCrashReportAdapter

/**
 * 崩溃上报功能
 */
interface CrashReportInterface<T> {

    /**
     * 初始化
     */
    fun initCrashReportPolymerization(
        context: Context,
        debug: Boolean,
        platformConfig: T
    )

    fun injectSdkAdapter(supportCrashReportAdapter: SupportCrashReportAdapter)
}
