/*
 * An error code paired with a message format whose %s takes the name of the uninitialized item.
 */
package com.mibeno.common.constant

object ErrorConstant {
    const val ERROR_CODE_UNINITIALIZED = 10001
    const val ERROR_MESSAGE_UNINITIALIZED = "%s uninitialized"
}
