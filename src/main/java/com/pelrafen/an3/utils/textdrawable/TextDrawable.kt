/*
 * Draws the shape filled with the given colour, then centres the text over it in white, sized from
 * the current bounds at each draw; the Builder only records boldness before building a round
 * badge.
 */
package com.pelrafen.an3.utils.textdrawable

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Typeface
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.OvalShape
import android.graphics.drawable.shapes.Shape

/** A coloured shape with a text in its middle, e.g. the round count badge of a chip. */
class TextDrawable private constructor(
    private val text: String,
    color: Int,
    shape: Shape,
    bold: Boolean
) : ShapeDrawable(shape) {

    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        this.color = Color.WHITE
        textAlign = Paint.Align.CENTER
        typeface = Typeface.create(Typeface.DEFAULT, if (bold) Typeface.BOLD else Typeface.NORMAL)
    }

    init {
        paint.color = color
    }

    override fun draw(canvas: Canvas) {
        super.draw(canvas)
        val r = bounds
        // Text size follows the bounds, so 48 by 40 pixel bounds give a 20 pixel text size.
        textPaint.textSize = minOf(r.width(), r.height()) / 2f
        // ascent is negative and descent positive, so subtracting their half-sum lowers the
        // baseline until the glyphs are centred vertically.
        canvas.drawText(
            text,
            r.exactCenterX(),
            r.exactCenterY() - (textPaint.descent() + textPaint.ascent()) / 2,
            textPaint
        )
    }

    class Builder {
        private var bold = false

        /**
         * beginConfig and endConfig change nothing and only return the builder for chaining.
         */
        fun beginConfig() = this
        fun endConfig() = this

        fun bold() = apply { bold = true }

        fun buildRound(text: String, color: Int) = TextDrawable(text, color, OvalShape(), bold)
    }

    companion object {
        @JvmStatic
        fun builder() = Builder()
    }
}
