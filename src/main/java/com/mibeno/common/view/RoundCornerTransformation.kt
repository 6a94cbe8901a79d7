/*
 * A Glide BitmapTransformation that redraws a bitmap with its own radius for each of the four
 * corners. The radii are folded into an id string. That string feeds equals, hashCode and the disk
 * cache key, so Glide treats transformations with different radii as different. transform paints
 * the source through a clamped BitmapShader onto a pooled bitmap of the source's own size. It
 * fills only a rounded-rectangle path, so pixels outside the corners are never painted.
 */
package com.mibeno.common.view

import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.graphics.Shader
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import java.security.MessageDigest
import java.util.Objects

/**
 * Glide 圆角处理
 *
 */
class RoundCornerTransformation(
    private val leftTopRadius: Float,
    private val rightTopRadius: Float,
    private val rightBottomRadius: Float,
    private val leftBottomRadius: Float
) :
    BitmapTransformation() {

    /**
     * Uses the same radius for all four corners.
     */
    constructor(radius: Float) : this(radius, radius, radius, radius)

    private var id = RoundCornerTransformation::class.java.canonicalName ?: "com.mibeno.common.view.RoundCornerTransformation"

    init {
        // The radii are appended as Float text. For example, radius 8f adds "8.08.08.08.0" to the
        // class name.
        id = id + leftTopRadius + rightTopRadius + rightBottomRadius + leftBottomRadius
    }

    override fun equals(other: Any?): Boolean {
        return this === other
                || other != null && RoundCornerTransformation::class.java == other.javaClass && (other as RoundCornerTransformation).leftTopRadius.compareTo(
            leftTopRadius
        ) == 0
                && other.rightTopRadius.compareTo(rightTopRadius) == 0
                && other.rightBottomRadius.compareTo(rightBottomRadius) == 0
                && other.leftBottomRadius.compareTo(leftBottomRadius) == 0
                && other.id == this.id
    }

    override fun hashCode(): Int {
        return Objects.hash(leftTopRadius, rightTopRadius, rightBottomRadius, leftBottomRadius, id)
    }


    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap? {
        val width = toTransform.width
        val height = toTransform.height
        // The output keeps the source's width and height, and has an alpha channel so the cut
        // corners can stay transparent.
        val bitmap: Bitmap = pool.get(width, height, Bitmap.Config.ARGB_8888)
        bitmap.setHasAlpha(true)
        val canvas = Canvas(bitmap)
        val paint =
            Paint()
        paint.isAntiAlias = true
        paint.shader = BitmapShader(toTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
        val rectF =
            RectF(
                0f,
                0f,
                width.toFloat(),
                height.toFloat()
            )
        // Path.addRoundRect takes an x and a y radius per corner, ordered top-left, top-right,
        // bottom-right, bottom-left. Each value is therefore listed twice to give circular
        // corners.
        val radius =
            floatArrayOf(
                leftTopRadius,
                leftTopRadius,
                rightTopRadius,
                rightTopRadius,
                rightBottomRadius,
                rightBottomRadius,
                leftBottomRadius,
                leftBottomRadius
            )
        val path =
            Path()
        path.addRoundRect(rectF, radius, Path.Direction.CW)
        // Drawing the path with the shader paint copies source pixels only inside the rounded
        // outline.
        canvas.drawPath(path, paint)
        return bitmap
    }

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        // Writes the id bytes in Glide's key charset, so cached results are stored separately for
        // each set of radii.
        messageDigest.update(id.toByteArray(BitmapTransformation.CHARSET))
    }

}
