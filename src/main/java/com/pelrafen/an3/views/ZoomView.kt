package com.pelrafen.an3.views

import android.animation.PointFEvaluator
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.PointF
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.widget.FrameLayout
import unnamed.ZoomAnimationListener
import unnamed.ZoomAnimationListener2

/**
 * Zooms and pans its children: pinch zooms between 1x and 4x, a drag pans the zoomed picture, a
 * double tap zooms to 2x at the tapped point (or back to 1x), a single tap is a click. The
 * picture always covers the view: offsets are kept within the zoomed margin. While disabled it
 * shows the picture unzoomed and passes touches on to its children.
 */
class ZoomView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : FrameLayout(context, attrs, defStyle) {

    interface ZoomViewListener {
        fun onZoomStarted()
        fun onZooming(zoom: Float, zoomx: Float, zoomy: Float)
        fun onZoomEnded()
    }

    /** A ZoomViewListener whose callbacks all do nothing unless overridden. */
    interface Listener : ZoomViewListener {
        override fun onZoomStarted() {}
        override fun onZooming(zoom: Float, zoomx: Float, zoomy: Float) {}
        override fun onZoomEnded() {}
    }

    var listener: ZoomViewListener? = null

    var zoom = 1f
        private set
    var offsetX = 0f
    var offsetY = 0f

    private val minZoom = 1f
    private val maxZoom = 4f
    private val doubleTapZoom = 2f
    private val animationMs = 250L

    private val scaleDetector = ScaleGestureDetector(context, object : ScaleGestureDetector.SimpleOnScaleGestureListener() {
        override fun onScaleBegin(detector: ScaleGestureDetector): Boolean {
            listener?.onZoomStarted()
            return true
        }

        override fun onScale(detector: ScaleGestureDetector): Boolean {
            // Clamped to 1x to 4x, so pinching past a limit leaves the zoom at it.
            val newZoom = (zoom * detector.scaleFactor).coerceIn(minZoom, maxZoom)
            // The point under the fingers stays under them.
            val k = newZoom / zoom
            val fx = detector.focusX - width / 2f
            val fy = detector.focusY - height / 2f
            // Keeps the focus point fixed: zooming 1 to 2 with the focus 100 px right of the
            // centre and offset 0 gives offset -100, and the point is still 100 px right.
            offsetX = fx - (fx - offsetX) * k
            offsetY = fy - (fy - offsetY) * k
            zoom = newZoom
            // Clamping near the edges can then move the point off the fingers.
            updateBounds()
            listener?.onZooming(zoom, offsetX, offsetY)
            return true
        }

        override fun onScaleEnd(detector: ScaleGestureDetector) {
            listener?.onZoomEnded()
        }
    })

    private val gestureDetector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
        // Must return true, or GestureDetector reports no scroll or tap for the gesture.
        override fun onDown(e: MotionEvent) = true

        override fun onScroll(e1: MotionEvent?, e2: MotionEvent, distanceX: Float, distanceY: Float): Boolean {
            if (zoom <= minZoom) return false
            // distanceX and distanceY are the previous position minus the current one, so they are
            // subtracted to follow the finger.
            offsetX -= distanceX
            offsetY -= distanceY
            updateBounds()
            return true
        }

        // Confirmed only when no second tap follows, so a double tap doesn't also click.
        override fun onSingleTapConfirmed(e: MotionEvent): Boolean = performClick()

        override fun onDoubleTap(e: MotionEvent): Boolean {
            if (zoom > minZoom) {
                animateZoom(minZoom)
            } else {
                // Zooms about the view centre first, then pans so the tapped point comes as near
                // the centre as the bounds allow.
                val maxX = (doubleTapZoom - 1f) * width / 2f
                val maxY = (doubleTapZoom - 1f) * height / 2f
                // E.g. in a 400 px wide view a tap 50 px right of the centre aims at -100; a tap
                // 150 px right would need -300 and is held at -200.
                val target = PointF(
                    (-(e.x - width / 2f) * doubleTapZoom).coerceIn(-maxX, maxX),
                    (-(e.y - height / 2f) * doubleTapZoom).coerceIn(-maxY, maxY)
                )
                animateZoom(doubleTapZoom)
                ValueAnimator.ofObject(PointFEvaluator(), PointF(0f, 0f), target).apply {
                    duration = animationMs
                    // The pan starts after the zoom animation has ended.
                    startDelay = animationMs
                    addUpdateListener(ZoomAnimationListener2(this@ZoomView))
                    start()
                }
            }
            return true
        }
    })

    private fun animateZoom(to: Float) {
        ValueAnimator.ofFloat(zoom, to).apply {
            duration = animationMs
            addUpdateListener(ZoomAnimationListener(this@ZoomView, zoom, to))
            start()
        }
    }

    /**
     * Sets the zoom to value, one step of an animation from `from` to `to`; offsets scale with
     * the zoom so the point in the view centre stays there. The first step starts and the last
     * one ends the zoom for the listener.
     */
    fun applyZoom(value: Float, from: Float, to: Float) {
        if (value == from) listener?.onZoomStarted()
        // Scaled by the zoom ratio, e.g. offset 100 at 2x becomes 75 at 1.5x, which keeps the
        // centre point in place.
        offsetX *= value / zoom
        offsetY *= value / zoom
        zoom = value
        listener?.onZooming(zoom, offsetX, offsetY)
        if (value == to) listener?.onZoomEnded()
    }

    /** Keeps the offsets within the margin the zoom adds on each side, then applies them. */
    fun updateBounds() {
        // The margin a zoom adds on each side: 2x on a 400 px wide view gives 200 px; at 1x it is
        // 0, so the offsets are held at 0.
        val maxX = (zoom - 1f) * width / 2f
        val maxY = (zoom - 1f) * height / 2f
        offsetX = offsetX.coerceIn(-maxX, maxX)
        offsetY = offsetY.coerceIn(-maxY, maxY)
        updateOffset()
    }

    /** Applies the zoom and offsets to every child (scaled about its centre, then moved). */
    fun updateOffset() {
        for (i in 0 until childCount) {
            getChildAt(i).apply {
                // Inside apply, width and height are the child's, so each child scales about its
                // own centre.
                pivotX = width / 2f
                pivotY = height / 2f
                scaleX = zoom
                scaleY = zoom
                translationX = offsetX
                translationY = offsetY
            }
        }
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        // May run from the View constructor (android:enabled), before this class's fields are set,
        // so the unzoomed value is written out.
        if (!enabled) {
            zoom = 1f
            offsetX = 0f
            offsetY = 0f
            updateOffset()
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        updateBounds()
    }

    /**
     * While enabled every touch is taken from the children and handled here; while disabled
     * touches reach the children.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean = isEnabled

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (!isEnabled) return super.onTouchEvent(event)
        scaleDetector.onTouchEvent(event)
        // The gesture detector is skipped during a pinch so two fingers don't also pan or tap.
        if (!scaleDetector.isInProgress) gestureDetector.onTouchEvent(event)
        return true
    }
}
