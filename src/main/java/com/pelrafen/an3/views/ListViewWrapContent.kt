/*
 * ListView that measures every adapter item and fixes its own width to the widest one. It then
 * asks for an AT_MOST height large enough for its rows.
 */
package com.pelrafen.an3.views

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ListView

class ListViewWrapContent : ListView {
    constructor(context: Context): super(context)
    constructor(context: Context, attrs: AttributeSet): super(context, attrs)
    constructor(context: Context, attrs: AttributeSet, defStyle: Int): super(context, attrs, defStyle)

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val parent = FrameLayout(context)

        // Width is taken from the widest item; the previous item view is reused as convertView
        var view: View? = null
        // Positions run from 1 and are shifted back by one. For example, item widths 120, 200 and
        // 80 give 200, and an empty adapter gives width 0.
        val maxWidth = (1..adapter.count).fold(0) { maxWidth, position ->
            val itemView = adapter.getView(position - 1, view, parent)
            view = itemView
            itemView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
            maxOf(itemView.measuredWidth, maxWidth)
        }

        // MAX_VALUE shr 2 keeps the size inside the spec's size bits, which leaves the top two
        // bits for the mode.
        super.onMeasure(
            View.MeasureSpec.makeMeasureSpec(maxWidth, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE shr 2, View.MeasureSpec.AT_MOST)
        )
    }
}
