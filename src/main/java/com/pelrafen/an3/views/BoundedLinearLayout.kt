/*
 * A LinearLayout that reads two optional dimension attributes and, before measuring, lowers the
 * size in each incoming measure spec to that dimension when it is positive and smaller than the
 * offered size. The spec mode is kept, and the one-argument constructor sets both bounds to 0,
 * which leaves every spec unchanged.
 */
package com.pelrafen.an3.views

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import com.pelrafen.app.R

class BoundedLinearLayout : LinearLayout {

    private val minWidth: Int
    private val minHeight: Int

    constructor(context: Context) : super(context) {
        minWidth = 0
        minHeight = 0
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        // Index 1 is read as the width bound and index 0 as the height bound, each defaulting to
        // 0.
        val styleable = context.obtainStyledAttributes(attrs, R.styleable.BoundedLinearLayout)
        minWidth = styleable.getDimensionPixelSize(
            1, 0
        )
        minHeight = styleable.getDimensionPixelSize(
            0, 0
        )
        styleable.recycle()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        var widthMeasureSpecVar = widthMeasureSpec
        var heightMeasureSpecVar = heightMeasureSpec

        val widthSize = MeasureSpec.getSize(widthMeasureSpecVar)
        // E.g. an offered 500 px with minWidth 300 is measured at 300; a minWidth of 0, or of 500
        // and above, leaves the spec as given.
        if (minWidth in 1 until widthSize) {
            widthMeasureSpecVar = MeasureSpec.makeMeasureSpec(
                minWidth, MeasureSpec.getMode(widthMeasureSpecVar)
            )
        }
        val heightSize = MeasureSpec.getSize(heightMeasureSpecVar)
        if (minHeight in 1 until heightSize) {
            heightMeasureSpecVar = MeasureSpec.makeMeasureSpec(
                minHeight, MeasureSpec.getMode(
                    heightMeasureSpecVar
                )
            )
        }

        super.onMeasure(widthMeasureSpecVar, heightMeasureSpecVar)
    }
}
