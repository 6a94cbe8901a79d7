/*
 * Reports whether a package is installed by asking PackageManager for its info. A found package
 * gives true; a null or blank name, or a NameNotFoundException, gives false.
 */
package com.mibeno.common.utils

import android.content.Context
import android.content.pm.PackageManager
import kotlin.jvm.JvmStatic

/**
 * 检查应用是否已安装
 */
object AppInstallCheckUtils {
    @JvmStatic
    fun checkInstallStatus(context: Context, packageName: String?): Boolean {
        if (packageName.isNullOrBlank()) return false
        return try {
            // Flags 0 requests no extra details, because only whether the lookup succeeds matters.
            context.packageManager.getPackageInfo(packageName, 0)
            true
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }
    }
}
