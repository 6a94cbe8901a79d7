/*
 * Holds the shared constant used as the crash module's log tag.
 */
package com.mibeno.crash.constants

object CrashConstant {

    /**
     * 崩溃模块 TAG
     */
    const val TAG_CRASH = "SupportCrash"
}
