/*
 * Immutable holder for a view's width, height and x/y position, all defaulting to zero.
 */
package com.mibeno.common.config

data class ViewConfig(
    val viewWidth: Int = 0,
    val viewHeight: Int = 0,
    val x: Float = 0.0f,
    val y: Float = 0.0f,
)
