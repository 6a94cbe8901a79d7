/*
 * Builds rectangle GradientDrawable backgrounds with a solid colour and one radius applied to the
 * chosen corners. The shorter overloads all pass through to the eight-argument one, which lays the
 * radii out in the order cornerRadii expects.
 */
package com.mibeno.common.utils

import android.graphics.drawable.GradientDrawable
import java.util.ArrayList
import kotlin.jvm.JvmStatic

object ShapeDrawableUtils {
    /**
     * 获取背景
     */
    @JvmStatic
    fun getRectAngleGradientDrawable(radius: Float, backgroundColor: Int): GradientDrawable {
        // Rounds all four corners; a width and height of 0 leave the drawable's size unset.
        return this.getRectAngleGradientDrawable(radius, backgroundColor, 0, 0, true, true, true, true)
    }

    /**
     * 获取背景
     */
    @JvmStatic
    fun getRectAngleGradientDrawable(
        radius: Float, backgroundColor: Int, width: Int, height: Int,
        needLeftCorner: Boolean, needRightCorner: Boolean
    ): GradientDrawable {
        // The left flag drives the top-left and bottom-left corners, and the right flag drives
        // top-right and bottom-right, in the full overload's clockwise order.
        return this.getRectAngleGradientDrawable(
            radius, backgroundColor, width, height,
            needLeftCorner, needRightCorner, needRightCorner, needLeftCorner
        )
    }

    /**
     * 获取背景
     */
    @JvmStatic
    fun getRectAngleGradientDrawable(
        radius: Float, backgroundColor: Int, width: Int, height: Int,
        needLeftTopCorner: Boolean, needRightTopCorner: Boolean,
        needRightBottomCorner: Boolean, needLeftBottomCorner: Boolean
    ): GradientDrawable {
        val background = GradientDrawable()
        // 设置 shape 为长方形
        background.shape = GradientDrawable.RECTANGLE
        // cornerRadii takes eight values, an x and a y radius for each corner, clockwise from
        // top-left. A radius of 8 on the left corners only gives [8,8,0,0,0,0,8,8].
        val radiusList = ArrayList<Float>()
        if (needLeftTopCorner) {
            radiusList.add(radius)
            radiusList.add(radius)
        } else {
            radiusList.add(0f)
            radiusList.add(0f)
        }
        if (needRightTopCorner) {
            radiusList.add(radius)
            radiusList.add(radius)
        } else {
            radiusList.add(0f)
            radiusList.add(0f)
        }
        if (needRightBottomCorner) {
            radiusList.add(radius)
            radiusList.add(radius)
        } else {
            radiusList.add(0f)
            radiusList.add(0f)
        }
        if (needLeftBottomCorner) {
            radiusList.add(radius)
            radiusList.add(radius)
        } else {
            radiusList.add(0f)
            radiusList.add(0f)
        }
        val radiusArray = FloatArray(radiusList.size)
        for (i in radiusArray.indices) {
            radiusArray[i] = radiusList[i]
        }
        background.cornerRadii = radiusArray
        // The size is set only when both dimensions are nonzero; otherwise the drawable keeps no
        // intrinsic size.
        if (width != 0 && height != 0) {
            background.setSize(width, height)
        }
        background.setColor(backgroundColor)
        return background
    }
}
