package com.pelrafen.an3.views

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.os.SystemClock
import android.util.AttributeSet
import android.view.View

/**
 * A round progress indicator: while spinning an arc turns around the circle; otherwise the arc
 * shows the progress, a percentage such as the player's buffering, as a share of the circle.
 */
class ProgressWheel @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : View(context, attrs) {

    var isSpinning = false
        private set

    private var progress = 0f
    private var spinStart = 0L
    private val rect = RectF()
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        color = Color.WHITE
        strokeWidth = 3 * resources.displayMetrics.density
    }

    fun spin() {
        isSpinning = true
        // Restarted so each spin begins at the top.
        spinStart = SystemClock.uptimeMillis()
        invalidate()
    }

    fun stopSpinning() {
        isSpinning = false
        invalidate()
    }

    /** Shows a determinate progress from 0 to 100 %. */
    fun setProgress(value: Float) {
        // Stored as a fraction: 45 becomes 0.45, a 162 degree arc; values outside 0 to 100 are
        // clamped.
        progress = value.coerceIn(0f, 100f) / 100f
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Inset by half the stroke so the stroke isn't cut off at the view's edge.
        val inset = paint.strokeWidth / 2
        rect.set(paddingLeft + inset, paddingTop + inset, width - paddingRight - inset, height - paddingBottom - inset)
        if (isSpinning) {
            // One turn per SPIN_PERIOD_MS, e.g. 250 ms in gives 90 degrees; the -90 puts angle 0
            // at the top.
            val angle = (SystemClock.uptimeMillis() - spinStart) % SPIN_PERIOD_MS * 360f / SPIN_PERIOD_MS
            canvas.drawArc(rect, angle - 90, SPIN_ARC, false, paint)
            // Asks for the next frame only while visible, so a hidden wheel stops redrawing
            // itself.
            if (visibility == VISIBLE) postInvalidateOnAnimation()
        } else {
            canvas.drawArc(rect, -90f, progress * 360f, false, paint)
        }
    }

    private companion object {
        const val SPIN_PERIOD_MS = 1000L
        const val SPIN_ARC = 90f
    }
}
