/*
 * Connects the Bugly crash-report SDK to the crash module: it registers itself with the adapter,
 * then initialises Bugly when handed a PlatformBugly config.
 */
package com.mibeno.bugly

import android.content.Context
import com.mibeno.common.utils.LogUtils
import com.mibeno.crash.adapter.SupportCrashReportAdapter
import com.mibeno.crash.config.platform.PlatformBugly
import com.mibeno.crash.connector.CrashReportInterface
import com.tencent.bugly.crashreport.CrashReport

/**
 *@Description Bugly adapter
 */
class BuglyAdapter:CrashReportInterface<PlatformBugly> {

    override fun injectSdkAdapter(supportCrashReportAdapter: SupportCrashReportAdapter) {
        LogUtils.i("SupportCrash","inject BuglyAdapter")

        // Registered under the name Bugly and keyed by the PlatformBugly class's simple name; the
        // unchecked cast widens the config type to Any.
        @Suppress("UNCHECKED_CAST")
        supportCrashReportAdapter.injectCrashReportInterface("Bugly",PlatformBugly::class.java.simpleName,this as CrashReportInterface<Any>)

    }

    override fun initCrashReportPolymerization(
        context: Context,
        debug: Boolean,
        platformConfig: PlatformBugly
    ) {
        CrashReport.initCrashReport(context, platformConfig.appid, debug)
    }

}
