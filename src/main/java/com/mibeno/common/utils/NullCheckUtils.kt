/*
 * Null-or-empty checks for lists and strings, where each "not" method is the exact negation of its
 * counterpart.
 */
package com.mibeno.common.utils

import kotlin.jvm.JvmStatic

object NullCheckUtils {
    /**
     * 检查列表是否不为空
     */
    @JvmStatic
    fun isListNotNullAndNotEmpty(checkList: List<*>?): Boolean {
        return !isListNullOrEmpty(checkList)
    }

    /**
     * 检查列表是否为空
     */
    @JvmStatic
    fun isListNullOrEmpty(checkList: List<*>?): Boolean {
        return checkList == null || checkList.isEmpty()
    }

    /**
     * 检查字符串是否为空
     */
    @JvmStatic
    fun isStringEmpty(checkString: String?): Boolean {
        // isBlank alone already covers the empty case, so whitespace-only strings such as "  "
        // also count as empty.
        return checkString == null || checkString.isEmpty() || checkString.isBlank()
    }

    /**
     * 检查字符串是否不为空
     */
    @JvmStatic
    fun isStringNotEmpty(checkString: String?): Boolean {
        return !isStringEmpty(checkString)
    }
}
