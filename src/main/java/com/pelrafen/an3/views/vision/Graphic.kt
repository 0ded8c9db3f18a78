package com.pelrafen.an3.views.vision

import android.graphics.Canvas

/** Something drawn on a [GraphicOverlay], placed in the detector's frame coordinates. */
abstract class Graphic(private val overlay: GraphicOverlay<*>) {

    abstract fun draw(canvas: Canvas)

    /**
     * The factors are set in the overlay's onDraw, so they are 1 until its first draw with a known
     * preview size.
     */
    fun scaleX(horizontal: Float): Float = horizontal * overlay.widthScaleFactor

    fun scaleY(vertical: Float): Float = vertical * overlay.heightScaleFactor

    /** The front camera's frames are mirrored, so x is flipped for it. */
    fun translateX(x: Float): Float =
        if (overlay.facing == CameraSource.CAMERA_FACING_FRONT) overlay.width - scaleX(x) else scaleX(x)

    fun translateY(y: Float): Float = scaleY(y)

    fun postInvalidate() = overlay.postInvalidate()
}
