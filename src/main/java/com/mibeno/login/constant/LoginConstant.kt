/*
 * Holds the log tag LoginHelper passes to LogUtils.
 */
package com.mibeno.login.constant

object LoginConstant {
    const val TAG_LOGIN = "SupportLogin"

}
