/*
 * A grid RecyclerView whose column count follows pinch gestures. Every touch goes to a
 * ScaleGestureDetector. Each scale step multiplies a tracked item width and clamps it between a
 * minimum width from attributes and the view width. The column count is derived from the padded
 * width. When that count changes, the GridLayoutManager span count is updated under an animated
 * transition, and onScaleListener gets the new columns and rows and whether the smallest item size
 * is reached. While a pinch is in progress, touches are kept from normal scrolling.
 */
package com.pelrafen.an3.views

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import androidx.recyclerview.widget.GridLayoutManager
import androidx.transition.TransitionManager
import com.pelrafen.app.R
import timber.log.Timber
import kotlin.jvm.JvmOverloads
import kotlin.math.roundToInt

/**
 * Ресайклер со скалированием его по размеру ячейки
 */
class PinchRecyclerView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet, defStyle: Int = 0
) : RecyclerViewVsEmptyView(context, attrs, defStyle), ScaleGestureDetector.OnScaleGestureListener
{
    private var scaleDetector : ScaleGestureDetector
    lateinit var layoutManager: GridLayoutManager
    private var initialColumns = 3
    private var minItemWidth = 1f
    // Zero means not yet derived; onMeasure fills it in once.
    private var itemWidth = 0f
    val itemAspectRatio = 0.75F  // height/width
    private var nestedScale = 1f

    // true while a pinch gesture is in progress
    private var scaleActive = false

    var isFullspanMode = false
    set(value) {
        field = value
        Timber.d( "isFullspanMode = $isFullspanMode")
    }

    interface OnScaleListener
    {
        fun onTileViewScaled(columns: Int, rows: Int, isMinimalItemSize: Boolean)
    }
    var onScaleListener : OnScaleListener ?  = null

    init
    {
        val spanSizeLookup = object : GridLayoutManager.SpanSizeLookup()
        {
            override fun getSpanSize(position: Int): Int
            {
                // In full-span mode each item takes every span, so there is one item per row.
                val items = if (isFullspanMode) layoutManager.spanCount else 1
                return items
            }
        }

        layoutManager = GridLayoutManager(context, initialColumns, VERTICAL, false)
        layoutManager.spanSizeLookup = spanSizeLookup
        super.setLayoutManager( layoutManager )

        scaleDetector = ScaleGestureDetector(context, this)
        context.obtainStyledAttributes(attrs, R.styleable.PinchRecyclerView).apply {
            // The first styleable attribute sets the smallest item width, falling back to the
            // size_m dimension.
            minItemWidth = getDimension(0,
                resources.getDimension(R.dimen.size_m)
            )
            recycle()
        }
    }

    override fun dispatchDraw(canvas: Canvas)
    {
        canvas.scale(nestedScale, nestedScale)
        super.dispatchDraw(canvas)
        invalidate()
    }

    override fun onMeasure(widthSpec: Int, heightSpec: Int)
    {
        super.onMeasure(widthSpec, heightSpec)
        // Runs only while itemWidth is unset: for width 1080 and 3 columns, itemWidth becomes 360.
        // isMinimalItemSize compares columns with the count that fits at minItemWidth.
        if(itemWidth == 0f)
        {
            itemWidth = (measuredWidth / columns).toFloat()
            Timber.d( "onMeasure. measuredWidth=$measuredWidth. itemW=$itemWidth")
            val collsCount = ((measuredWidth.toFloat() - paddingLeft - paddingRight)  / minItemWidth).roundToInt()
            onScaleListener?.onTileViewScaled(columns, 1, (columns == collsCount))
        }
    }

    override fun onScale(detector: ScaleGestureDetector?): Boolean
    {
        var scaleFactor = detector!!.scaleFactor

        // Returning false tells the detector the step was not handled, so movement keeps
        // accumulating into the next factor.
        if (scaleFactor == 1f) return false

        // Example: itemWidth 360 with factor 0.8 gives 288; a padded width of 1040 / 288 = 3.61
        // rounds to 4 columns. The clamp keeps columns at or below the count that fits at
        // minItemWidth.
        itemWidth  = (itemWidth * scaleFactor).coerceIn(minItemWidth,this.measuredWidth.toFloat())
        val itemHeight = itemWidth * itemAspectRatio

        Timber.i("itemw changed: $itemWidth, scaleFactor=$scaleFactor")
        val columns = ((measuredWidth.toFloat() - paddingLeft - paddingRight)  / itemWidth).roundToInt()
                                                                                .coerceAtLeast(1)
        // Rows use the aspect ratio: 288 * 0.75 = 216 high, so a padded height of 1800 gives 8.33,
        // rounded to 8.
        val rows = ((measuredHeight.toFloat() - paddingTop - paddingBottom) / itemHeight).roundToInt()
                                                                                .coerceAtLeast(1)
        // The span and the listener change only when the rounded column count changes, so small
        // pinches do not relayout.
        if(columns != layoutManager.spanCount)
        {
            layoutManager.spanCount = columns
            // Running transitions are ended first so that fast pinch steps do not stack
            // animations.
            TransitionManager.endTransitions(this@PinchRecyclerView)
            TransitionManager.beginDelayedTransition(this@PinchRecyclerView)
            val maxColumns = ((measuredWidth.toFloat() - paddingLeft - paddingRight)  / minItemWidth).roundToInt()
            onScaleListener?.onTileViewScaled(columns, rows, (columns == maxColumns))
        }

        return true
    }

    override fun onScaleBegin(detector: ScaleGestureDetector?): Boolean
    {
        Timber.d( "scale begin")
        // A disabled view neither starts a pinch nor blocks scrolling.
        scaleActive = isEnabled
        return isEnabled
    }

    override fun onScaleEnd(detector: ScaleGestureDetector?)
    {
        Timber.d( "scale End. nestedScale=$nestedScale")
        checkItemsFitsScreen()
     }

    override fun onTouchEvent(e: MotionEvent?): Boolean
    {
        scaleDetector.onTouchEvent(e)
        when (e!!.action and MotionEvent.ACTION_MASK)
        {
            // Lifting the last pointer ends the pinch and gives touches back to scrolling.
            MotionEvent.ACTION_UP -> if (e.pointerCount == 1)
            {
                Timber.d( "scaling cancelled")
                scaleActive = false
            }
        }
        // While a pinch is active, super is not called at all, so the list does not scroll under
        // the pinch.
        return !scaleActive && super.onTouchEvent(e)
    }

    fun setColumnsCount(columnsCount: Int)
    {
        columns = columnsCount
        // If called before measuring, measuredWidth is 0, so itemWidth becomes 0 and onMeasure
        // derives it again.
        itemWidth = (measuredWidth / columnsCount).toFloat()
        layoutManager.spanCount = columnsCount
        TransitionManager.endTransitions(this@PinchRecyclerView)
        TransitionManager.beginDelayedTransition(this@PinchRecyclerView)
        invalidate()
    }
}
