/*
 * Reads all styling once in the constructor, into immutable fields and a Paint that holds the fill
 * color, alpha and shadow layer. onDraw then recomputes a rectangle inset for the shadow from the
 * current size, builds a path for the chosen shape and fills it. Rounded corners are expressed as
 * the eight-value radius array that Path.addRoundRect takes.
 */
package com.mibeno.generalcomponentssdk.assistant.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import com.mibeno.generalcomponentssdk.R

/**
 * A shape with a drop shadow, drawn from the GeneralShadowView attributes: a rectangle (corners
 * rounded by roundRadius, or half the height, at cornerPosition), an oval, or a half rectangle
 * whose round end points to viewOrientation.
 */
class ShadowView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : View(context, attrs) {
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val path = Path()
    private val rect = RectF()
    private val cornerPosition: Int
    private val roundRadius: Float
    private val roundRadiusHalfHeight: Boolean
    private val shadowRadius: Float
    private val shadowOffsetX: Float
    private val shadowOffsetY: Float
    private val viewOrientation: Int
    private val viewShape: Int

    init {
        // attrs may be null; in that case every value below falls back to its default.
        val a = context.obtainStyledAttributes(attrs, R.styleable.GeneralShadowView)
        cornerPosition = a.getInt(R.styleable.GeneralShadowView_cornerPosition, CORNER_ALL)
        roundRadius = a.getDimension(R.styleable.GeneralShadowView_roundRadius, 0f)
        roundRadiusHalfHeight = a.getBoolean(R.styleable.GeneralShadowView_roundRadiusHalfHeight, false)
        shadowRadius = a.getDimension(R.styleable.GeneralShadowView_shadowRadius, 0f)
        shadowOffsetX = a.getDimension(R.styleable.GeneralShadowView_shadowOffsetX, 0f)
        shadowOffsetY = a.getDimension(R.styleable.GeneralShadowView_shadowOffsetY, 0f)
        viewOrientation = a.getInt(R.styleable.GeneralShadowView_viewOrientation, TO_RIGHT)
        viewShape = a.getInt(R.styleable.GeneralShadowView_viewShape, SHAPE_RECTANGLE)
        paint.color = a.getColor(R.styleable.GeneralShadowView_viewColor, Color.WHITE)
        // viewAlpha is a 0 to 1 fraction scaled to 0 to 255, so 0.5 gives 127 after truncation. It
        // is set after the color, so it replaces whatever alpha the color had.
        paint.alpha = (a.getFloat(R.styleable.GeneralShadowView_viewAlpha, 1f) * 255).toInt()
        // The default shadow color is transparent, so without shadowColor no shadow shows even
        // when a radius is set.
        paint.setShadowLayer(
            shadowRadius, shadowOffsetX, shadowOffsetY,
            a.getColor(R.styleable.GeneralShadowView_shadowColor, Color.TRANSPARENT)
        )
        // Must come after every read, because the array cannot be used once it is recycled.
        a.recycle()
        // the shadow layer is drawn in software only
        setLayerType(LAYER_TYPE_SOFTWARE, null)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // the shape is inset so that its shadow stays inside the view
        val inset = shadowRadius
        // The shadow radius is kept clear on every side, and the side the shadow is offset toward
        // gets extra room. Example: a 100x40 view with radius 4 and offset (0, 2) gives left 4,
        // top 4, right 96, bottom 34.
        rect.set(
            inset - minOf(shadowOffsetX, 0f), inset - minOf(shadowOffsetY, 0f),
            width - inset - maxOf(shadowOffsetX, 0f), height - inset - maxOf(shadowOffsetY, 0f)
        )
        // The half rectangle always uses half the inset rectangle's height, which gives
        // semicircular ends; in the example above that is 15.
        val radius = if (roundRadiusHalfHeight || viewShape == SHAPE_HALF_RECTANGLE) rect.height() / 2 else roundRadius
        path.reset()
        when (viewShape) {
            SHAPE_OVAL -> path.addOval(rect, Path.Direction.CW)
            SHAPE_HALF_RECTANGLE -> {
                val left = viewOrientation == TO_LEFT
                // TO_LEFT rounds the two left corners; any other orientation value rounds the two
                // right ones.
                path.addRoundRect(rect, corners(radius, left, !left, left, !left), Path.Direction.CW)
            }
            else -> path.addRoundRect(rect, cornerRadii(radius), Path.Direction.CW)
        }
        canvas.drawPath(path, paint)
    }

    /**
     * Values not listed, including CORNER_ALL, round all four corners.
     */
    private fun cornerRadii(radius: Float): FloatArray = when (cornerPosition) {
        CORNER_LEFT -> corners(radius, true, false, true, false)
        CORNER_TOP -> corners(radius, true, true, false, false)
        CORNER_RIGHT -> corners(radius, false, true, false, true)
        CORNER_BOTTOM -> corners(radius, false, false, true, true)
        CORNER_TOP_LEFT -> corners(radius, true, false, false, false)
        CORNER_TOP_RIGHT -> corners(radius, false, true, false, false)
        CORNER_BOTTOM_LEFT -> corners(radius, false, false, true, false)
        CORNER_BOTTOM_RIGHT -> corners(radius, false, false, false, true)
        else -> corners(radius, true, true, true, true)
    }

    /**
     * Path.addRoundRect takes x and y radius pairs clockwise from the top left: top left, top
     * right, bottom right, bottom left. So bottomLeft fills the last pair.
     */
    private fun corners(radius: Float, topLeft: Boolean, topRight: Boolean, bottomLeft: Boolean, bottomRight: Boolean): FloatArray {
        fun r(on: Boolean) = if (on) radius else 0f
        return floatArrayOf(
            r(topLeft), r(topLeft), r(topRight), r(topRight),
            r(bottomRight), r(bottomRight), r(bottomLeft), r(bottomLeft)
        )
    }

    private companion object {
        // enum values of the attributes (res/values/gcs.xml)
        const val CORNER_ALL = 0
        const val CORNER_LEFT = 1
        const val CORNER_TOP = 2
        const val CORNER_RIGHT = 3
        const val CORNER_BOTTOM = 4
        const val CORNER_TOP_LEFT = 5
        const val CORNER_TOP_RIGHT = 6
        const val CORNER_BOTTOM_LEFT = 7
        const val CORNER_BOTTOM_RIGHT = 8
        const val TO_LEFT = 0
        const val TO_RIGHT = 1
        const val SHAPE_RECTANGLE = 0
        const val SHAPE_OVAL = 1
        const val SHAPE_HALF_RECTANGLE = 2
    }
}
