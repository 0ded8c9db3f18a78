/*
 * Card tile whose height follows its width. With aspectRatioLock on, onMeasure forces the height
 * to three quarters of the offered width. onLayout hides the indicator and label groups when the
 * measured width is at or below a dimension threshold.
 */
package com.pelrafen.an3.views

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import androidx.cardview.widget.CardView
import com.pelrafen.app.R

class MulticamTileView @JvmOverloads constructor(context: Context, attrs: AttributeSet, defStyle: Int = 0) : CardView(context, attrs, defStyle) {
    private val widthThreshold = resources.getDimension(R.dimen.size_mx)
    private val aspectRatio = 0.75f
    /**
     * Each group is looked up on first access and then cached, including a null result when the
     * child is absent.
     */
    private val indicatorsView : ViewGroup? by lazy { findViewById(R.id.layIndicators) }
    private val labelsView : ViewGroup? by lazy { findViewById(R.id.layLabels) }

    var aspectRatioLock = true
        set(value) {
            field = value
            requestLayout()
        }
    var isOneTileMode = false

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)

        (measuredWidth > widthThreshold).let { shouldShow ->
            indicatorsView?.visibility = if (shouldShow) VISIBLE else GONE
            labelsView?.visibility = if (shouldShow) VISIBLE else GONE
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = MeasureSpec.getSize(widthMeasureSpec)
        val height = MeasureSpec.getSize(heightMeasureSpec)

        // For example, width 400 gives height 300 EXACTLY. When unlocked, the parent's height is
        // exact only in one-tile mode; otherwise it is UNSPECIFIED.
        super.onMeasure(
            widthMeasureSpec,
            MeasureSpec.makeMeasureSpec(if (aspectRatioLock) (width * aspectRatio).toInt() else height, if (aspectRatioLock || isOneTileMode) MeasureSpec.EXACTLY else MeasureSpec.UNSPECIFIED)
        )
    }
}
