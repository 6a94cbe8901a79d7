/*
 * Reads screen sizes from display metrics and the WindowManager, and system bar heights from the
 * platform dimension resources. It then infers whether a navigation bar is shown by comparing the
 * usable screen height with the real display height.
 */
package com.mibeno.common.utils

import android.content.Context
import android.graphics.Point
import android.view.WindowManager
import kotlin.jvm.JvmStatic

object ScreenUtils {
    /**
     * 屏幕宽高
     * @return 宽度 为数组第一个值 高度为数组第二个值
     */
    @JvmStatic
    fun getScreenSize(context: Context): IntArray {
        val dm = context.resources.displayMetrics
        return intArrayOf(dm.widthPixels, dm.heightPixels)
    }

    /**
     * 状态栏高度
     */
    @JvmStatic
    fun getStatusBarHeight(context: Context): Int {
        return try {
            val resources = context.resources
            // getIdentifier returns 0 when the resource is missing, and getDimensionPixelSize(0)
            // then throws, so the catch returns 0.
            val resourceId = resources.getIdentifier("status_bar_height", "dimen", "android")
            resources.getDimensionPixelSize(resourceId)
        } catch (e: Exception) {
            e.printStackTrace()
            0
        }
    }

    /**
     * 底部虚拟按键区域高度
     */
    @JvmStatic
    fun getNavigationBarHeight(context: Context): Int {
        return try {
            val resources = context.resources
            // Same lookup as the status bar height, falling back to 0 when the resource is
            // missing.
            val resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android")
            resources.getDimensionPixelSize(resourceId)
        } catch (e: Exception) {
            e.printStackTrace()
            0
        }
    }

    /**
     * 判断底部虚拟按键区域是否显示
     */
    @JvmStatic
    fun isNavigationBarShow(context: Context): Boolean {
        val realPoint = getRealScreenSize(context)
        val screenPoint = getScreenSize(context)

        // Only heights are compared. A metrics height of 2200 against a real height of 2340
        // returns true, and equal heights return false.
        return screenPoint[1] != realPoint.y
    }

    /**
     * 系统宽高 包含虚拟按键
     * @return 宽度 x轴 既width方向的位置
     * y轴 一般 竖屏时为height 横屏时为宽度width
     */
    @JvmStatic
    fun getRealScreenSize(context: Context): Point {
        val point = Point()
        (context.getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay.getRealSize(point)
        return point
    }
}
