/*
 * Static string checks and cleanups built on regular expressions. Each method first tests for null
 * or empty input with TextUtils.isEmpty. In that case the numeric checks return false and the two
 * rewriting helpers return their input.
 */
package com.mibeno.common.utils

import android.text.TextUtils
import java.util.regex.Pattern

object StringUtils {

    /**
     * 判断是否是“浮点型或整型”
     */
    @JvmStatic
    fun isDecimalNumeric(verifyString: String?): Boolean {
        // matches() needs the whole string to fit. "-3.14" and "+7" pass, but "3." and ".5" fail
        // because a dot needs digits on both sides.
        return when (TextUtils.isEmpty(verifyString)) {
            true -> false
            else -> Pattern.compile("^[-+]?[0-9]+(\\.[0-9]+)?$").matcher(verifyString!!).matches()
        }
    }

    /**
     * 判断是否是“整型”
     */
    @JvmStatic
    fun isNumeric(verifyString: String?): Boolean {
        // Allows only an optional sign followed by digits: "+12" passes and "1.5" fails.
        return when (TextUtils.isEmpty(verifyString)) {
            true -> false
            else -> Pattern.compile("^[-+]?[0-9]+").matcher(verifyString!!).matches()
        }
    }

    /**
     * 去掉数字后面没用的0和点
     * @param originString 需要去除0和点的数字
     * @return 去除0和点后的数字
     */
    @JvmStatic
    fun subZeroAndDot(originString: String): String {
        if (TextUtils.isEmpty(originString)) return originString
        var str: String? = null
        // Only strings with a dot after the first character are trimmed, so "100" keeps its zeros.
        // "1.500" becomes "1.5", and "2.0" becomes "2." and then "2".
        if (originString.indexOf(".") > 0 || originString.indexOf(".") > 0) {
            str = originString.replace("0+?$".toRegex(), "")//去掉多余的0
            str = str.replace("[.]$".toRegex(), "")//如最后一位是.则去掉
            str = str.replace("[,]$".toRegex(), "")
        }
        return when {
            !TextUtils.isEmpty(str) -> str!!
            else -> originString
        }
    }

    /**
     * 去除字符串中的所有空格、空行、tab
     */
    @JvmStatic
    fun replaceStringBlank(originString: String?): String? {
        var str =""
        if (!TextUtils.isEmpty(originString)) {
            val p = Pattern.compile("\t|\r|\n|\\s*") //定义正则表达式
            val m = p.matcher(originString!!) // 获取 matcher 对象
            str = m.replaceAll("")
        }
        return when {
            // Input made only of blanks leaves an empty result, so the original string is returned
            // unchanged.
            TextUtils.isEmpty(str) -> originString
            else -> str
        }
    }
}
