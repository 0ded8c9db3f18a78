/*
 * Draws a white outline around the bounding box of the last barcode given to updateItem. It maps
 * the box through Graphic's scale and mirror helpers. When the barcode is null, nothing is drawn.
 */
package com.pelrafen.an3.views.vision.barcode

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import com.google.android.gms.vision.barcode.Barcode
import com.pelrafen.an3.views.vision.Graphic
import com.pelrafen.an3.views.vision.GraphicOverlay

/** A frame around a detected barcode. */
class BarcodeGraphic(overlay: GraphicOverlay<*>) : Graphic(overlay) {

    private val borderPaint = Paint().apply {
        color = Color.WHITE
        style = Paint.Style.STROKE
        strokeWidth = 4.0f
    }

    /**
     * Written by updateItem from the tracker and read by draw on the UI thread.
     */
    @Volatile
    var barcode: Barcode? = null
        private set

    fun updateItem(barcode: Barcode?) {
        this.barcode = barcode
        postInvalidate()
    }

    override fun draw(canvas: Canvas) {
        val box = barcode?.boundingBox ?: return
        // translateX mirrors x for the front camera, so the corners are mapped through the same
        // rules as the overlay.
        val rect = RectF(translateX(box.left.toFloat()), translateY(box.top.toFloat()),
            translateX(box.right.toFloat()), translateY(box.bottom.toFloat()))
        canvas.drawRect(rect, borderPaint)
    }
}
