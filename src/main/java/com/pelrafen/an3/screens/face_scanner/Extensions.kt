/*
 * Conversions for screen and face geometry: a view's screen position as a Point, a detected face's
 * float box as an integer Rect, and a Rect scaled by a factor.
 */
package com.pelrafen.an3.screens.face_scanner

import android.graphics.Point
import android.graphics.Rect
import android.view.View
import com.google.android.gms.vision.face.Face
import kotlin.math.roundToInt

fun View.locationOnScreen() = intArrayOf(0, 0).also(this::getLocationOnScreen)
    .let { Point(it[0], it[1]) }

fun Face.rect(): Rect {
    val left = position.x.toInt().coerceAtLeast(0)
    val top = position.y.toInt().coerceAtLeast(0)
    // Width is added after clamping, so a face at x = -10 with width 50 gives left 0 and right 50.
    val right = left + width.toInt()
    val bottom = top + height.toInt()
    return Rect(left, top, right, bottom)
}

fun Rect.scaled(scale: Float) = Rect(
    (left * scale).roundToInt(),
    (top * scale).roundToInt(),
    (right * scale).roundToInt(),
    (bottom * scale).roundToInt()
)
