/*
 * String constants naming the share, pay and login launchers.
 */
package com.mibeno.common.constant

internal object ResultApiConstant {

    const val SHARE_LAUNCHER = "shareLauncher"

    const val PAY_LAUNCHER = "payLauncher"

    const val LOGIN_LAUNCHER = "loginLauncher"

}
