package com.pelrafen.an3.views

import android.content.Context
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.RecyclerView

/**
 * Spacing of a grid: the items of the first row (of [columns] items) get [topMargin] pixels above
 * them, the others [itemMargin] pixels.
 */
class RecyclerTopItemsMarginDecoration(
    context: Context,
    private val topMargin: Int,
    private val itemMargin: Int,
    var columns: Int
) : DividerItemDecoration(context, VERTICAL) {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // A view without an adapter position, e.g. one being removed, gets -1 and so itemMargin.
        // columns has to match the grid's span count.
        val position = parent.getChildAdapterPosition(view)
        outRect.set(0, if (position in 0 until columns) topMargin else itemMargin, 0, 0)
    }
}
