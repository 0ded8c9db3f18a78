package com.pelrafen.an3.views.vision.face

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint

import com.pelrafen.an3.views.vision.Graphic
import com.pelrafen.an3.views.vision.GraphicOverlay
import com.google.android.gms.vision.face.Face

class FaceGraphic internal constructor(overlay: GraphicOverlay<*>) : Graphic(overlay) {

    companion object {
        private const val ID_TEXT_SIZE = 40.0f
        private const val BOX_STROKE_WIDTH = 5.0f
    }

    private val facePositionPaint: Paint = Paint().apply {
        color = Color.WHITE
    }

    private val idTextPaint: Paint = Paint().apply {
        color = Color.WHITE
        textSize = ID_TEXT_SIZE
    }

    private val borderPaint: Paint = Paint().apply {
        color = Color.WHITE
        style = Paint.Style.STROKE
        strokeWidth = BOX_STROKE_WIDTH
    }

    /**
     * Written by the detector thread in updateFace and read on the UI thread in draw.
     */
    @Volatile
    var face: Face? = null
        private set

    fun setId(id: Int) {
    }

    /**
     * Updates the face instance from the detection of the most recent frame.  Invalidates the
     * relevant portions of the overlay to trigger a redraw.
     */
    fun updateFace(face: Face?) {
        // The face is stored before invalidating so that the redraw sees the new value.
        this.face = face
        postInvalidate()
    }

    /**
     * Draws the face annotations for position on the supplied canvas.
     */
    override fun draw(canvas: Canvas) {
        // Drawing is skipped until the first update, and again whenever an update carries no face.
        val face = face ?: return
        // The box is centered on the face's midpoint in detector coordinates, then mapped into
        // view coordinates by the overlay transform.
        val x = translateX(face.position.x + face.width / 2)
        val y = translateY(face.position.y + face.height / 2)
        // Half extents are scaled rather than translated, so a 100x80 face gives offsets of 50 and
        // 40 before scaling.
        val xOffset = scaleX(face.width / 2.0f)
        val yOffset = scaleY(face.height / 2.0f)
        val left = x - xOffset
        val top = y - yOffset
        val right = x + xOffset
        val bottom = y + yOffset
        canvas.drawRoundRect(left, top, right, bottom, 20f, 20f, borderPaint)
    }
}
