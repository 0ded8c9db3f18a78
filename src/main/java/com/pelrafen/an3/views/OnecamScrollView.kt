/*
 * A NestedScrollView whose scrolling can be switched off and that reports horizontal flings while
 * scrolledToTop is true. Every touch event goes to a GestureDetector before the normal scroll
 * handling. When isScrollingEnabled is false, interception and touch handling both return false.
 * Each constructor calls initGestures, which creates the detector and installs a
 * ScrollAndFilterListener as the scroll-change listener.
 */
package com.pelrafen.an3.views

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import androidx.core.widget.NestedScrollView
import unnamed.ScrollAndFilterListener
import kotlin.math.abs

/**
 * Скролл-вью с отключаемой прокруткой и обработкой горизонтального флинга
 */
class OnecamScrollView : NestedScrollView
{
    companion object
    {
        const val UNSET = 0
    }

    private lateinit var gestureDetector: GestureDetector
    var scrolledToTopListener: (() -> Unit)? = null
    var scrolledDownListener: (() -> Unit)? = null
    var scrollHorizontalListener: ((Float)->Unit)? = null
    var isScrollingEnabled = true
    var scrolledToTop = true

    constructor(context: Context) : super(context) {
        initGestures()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initGestures()
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle) {
        initGestures()
    }

    // super is evaluated first, so the base class keeps tracking the gesture while scrolling is
    // off; only its result is masked.
    override fun onInterceptTouchEvent(ev: MotionEvent) = super.onInterceptTouchEvent(ev) && isScrollingEnabled

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean
    {
        // The detector sees every event, including those while scrolling is disabled, so flings
        // are still reported.
        gestureDetector.onTouchEvent(event)
        // As with interception, super always runs and only its result is masked by
        // isScrollingEnabled.
        return super.onTouchEvent(event) && isScrollingEnabled
    }

    fun initGestures()
    {
        gestureDetector = GestureDetector(context, GestureListener())
        setOnScrollChangeListener(ScrollAndFilterListener(this, 2))
    }

    // Returns true without calling super, so focus is reported as handled and is not passed to a
    // descendant by this call.
    override fun onRequestFocusInDescendants(direction: Int, previouslyFocusedRect: Rect?) = true

    inner class GestureListener : GestureDetector.SimpleOnGestureListener()
    {
        /**
         * onTouchEvent ignores the detector's return value, so returning false here does not stop
         * fling detection.
         */
        override fun onDown(event: MotionEvent?) = false

        override fun onFling(e1: MotionEvent?, e2: MotionEvent?, velocityX: Float, velocityY: Float): Boolean
        {
            // A fling is horizontal when its horizontal speed is larger, e.g. velocityX -1200 with
            // velocityY 300 passes and reports -1200.
            if ((abs(velocityX) > abs(velocityY)) && scrolledToTop)
            {
                scrollHorizontalListener?.invoke(velocityX)
                return true
            }
            return false
        }
    }
}
