package com.pelrafen.an3.views

import android.content.Context
import android.util.AttributeSet
import androidx.cardview.widget.CardView

/**
 * Card with square shape.
 * It automatically resizes to width while height remains equals to width
 */
class SquareCard : CardView {

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The width spec is passed as the height spec too, so the card's height follows the width
        // constraint.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec)
    }

}
