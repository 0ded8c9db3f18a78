package com.pelrafen.an3.views

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import kotlin.math.atan2
import kotlin.math.hypot
import kotlin.math.min
import kotlin.math.roundToInt

/**
 * On-screen joystick: a base circle and a knob that follows the finger. While dragged it reports
 * the direction in degrees (0 right, 90 up, -90 down, 180 left) and a speed from 0 to 1.
 */
class Joystick @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : View(context, attrs, defStyle) {

    /**
     * Free: the speed grows with the distance from the centre. Cursor: like arrow keys, the
     * direction snaps to the nearest multiple of 45 degrees and the speed is the cursor speed.
     */
    enum class ControlsType { Free, Cursor }

    interface JoystickListener {
        fun onDown()
        fun onDrag(degrees: Float, offset: Float)
        fun onUp()
    }

    private var listener: JoystickListener? = null
    private var controlsType = ControlsType.Free
    private var cursorSpeed = 0.5f

    private var knobX = 0f
    private var knobY = 0f
    private var lastDegrees = Float.NaN
    private var lastOffset = Float.NaN

    private val basePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.argb(80, 128, 128, 128) }
    private val knobPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.argb(200, 255, 255, 255) }

    /**
     * Derived from the view size, e.g. 200 x 200 px gives a base radius of 75 px and a knob radius
     * of 25 px.
     */
    private val radius get() = min(width, height) / 2f * 0.75f
    private val knobRadius get() = min(width, height) / 2f * 0.25f

    fun setJoystickListener(listener: JoystickListener?) {
        this.listener = listener
    }

    fun setControllsType(type: ControlsType) {
        controlsType = type
    }

    fun getControlsType() = controlsType

    fun setCursorSpeed(speed: Float) {
        cursorSpeed = speed.coerceIn(0f, 1f)
    }

    fun getCursorSpeed() = cursorSpeed

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val cx = width / 2f
        val cy = height / 2f
        canvas.drawCircle(cx, cy, radius, basePaint)
        canvas.drawCircle(cx + knobX, cy + knobY, knobRadius, knobPaint)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        // A disabled joystick doesn't consume the touch.
        if (!isEnabled) return false
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                // Keeps a scrolling parent from taking the gesture over while the knob is dragged.
                parent?.requestDisallowInterceptTouchEvent(true)
                // Cleared so the first position of each touch is always reported.
                lastDegrees = Float.NaN
                lastOffset = Float.NaN
                listener?.onDown()
                drag(event.x, event.y)
            }
            MotionEvent.ACTION_MOVE -> drag(event.x, event.y)
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                knobX = 0f
                knobY = 0f
                invalidate()
                listener?.onUp()
            }
        }
        // Consuming every event keeps the MOVE and UP of the gesture coming here.
        return true
    }

    private fun drag(x: Float, y: Float) {
        val r = radius
        // The size is 0 before layout; nothing is reported then.
        if (r <= 0f) return
        val dx = x - width / 2f
        val dy = y - height / 2f
        val distance = hypot(dx, dy)
        // Screen y grows downwards, so it is negated to make up positive.
        var degrees = Math.toDegrees(atan2(-dy, dx).toDouble()).toFloat()
        val offset: Float
        if (controlsType == ControlsType.Cursor) {
            // Snaps to 45 degree steps, e.g. 100 becomes 90 and 113 becomes 135; -180 and 180 are
            // the same direction, reported as 180.
            degrees = (degrees / 45f).roundToInt() * 45f
            if (degrees == -180f) degrees = 180f
            offset = if (distance > 0f) cursorSpeed else 0f
        } else {
            // E.g. 30 px from the centre with a 75 px radius gives 0.4; beyond the edge it stays
            // 1.
            offset = min(distance / r, 1f)
        }
        // The knob stays on the base circle when the finger goes beyond it.
        val k = if (distance > r) r / distance else 1f
        knobX = dx * k
        knobY = dy * k
        invalidate()
        // Only a change of at least a degree or 1% speed is reported, so a still finger sends
        // nothing new.
        val rounded = degrees.roundToInt().toFloat()
        val roundedOffset = (offset * 100).roundToInt() / 100f
        if (rounded != lastDegrees || roundedOffset != lastOffset) {
            lastDegrees = rounded
            lastOffset = roundedOffset
            // Compared rounded, but reported at full precision.
            listener?.onDrag(degrees, offset)
        }
    }
}
