/*
 * Builds solid rounded-rectangle ShapeDrawables from a fill color and corner radii, where
 * createRoundRectDrawable applies one radius to all four corners. It also builds a uniform scale
 * Matrix that fits a drawable's intrinsic width to a target size.
 */
package cn.mellator.app.basic.extension

import android.graphics.Matrix
import android.graphics.drawable.Drawable
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.RoundRectShape

/**
 * create round rect.
 */
fun createRoundRectDrawable(color: Int, radius: Float) = createRoundRectDrawableWithCorners(color, radius, radius, radius, radius)

fun createRoundRectDrawableWithCorners(color: Int, topLeftRadius: Float, topRightRadius: Float,
                                       bottomRightRadius: Float, bottomLeftRadius: Float): ShapeDrawable {
    val drawable = ShapeDrawable()
    val topLeftRadius2 = topLeftRadius
    val topRightRadius2 = topRightRadius
    val bottomLeftRadius2 = bottomLeftRadius
    // RoundRectShape takes an x and a y radius per corner, clockwise from top-left, so each radius
    // is written twice.
    val radii = floatArrayOf(topLeftRadius2, topLeftRadius2, topRightRadius2, topRightRadius2,
            bottomRightRadius, bottomRightRadius, bottomLeftRadius2, bottomLeftRadius2)
    // Null inset and inner radii give a filled shape with no hole.
    val roundRectShape = RoundRectShape(radii, null, null)
    drawable.shape = roundRectShape

    drawable.apply {
        paint.color = color
    }
    return drawable
}

fun Drawable.createScaleMatrix(target: Int): Matrix {
    // Only intrinsicWidth sets the scale, which is applied to both axes; e.g. width 200 and target
    // 50 give 0.25.
    val scale = target / intrinsicWidth.toFloat()
    return Matrix().apply {
        postScale(scale, scale)
    }
}
