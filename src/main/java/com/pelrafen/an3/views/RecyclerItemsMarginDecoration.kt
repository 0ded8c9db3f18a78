/*
 * A DividerItemDecoration that adds top spacing to items in the first row and bottom spacing to
 * items in the last row of a grid with columns items per row. It keeps the superclass's left and
 * right offsets and replaces its top and bottom offsets. The margins are read from dimension
 * resources on every offset query.
 */
package com.pelrafen.an3.views

import android.content.Context
import android.graphics.Rect
import android.view.View
import androidx.annotation.DimenRes
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.RecyclerView

/**
 * Класс - для отступов в таблицах
 */
class RecyclerItemsMarginDecoration
constructor(context: Context,
            var columns : Int,
            @DimenRes private val topMarginResId: Int,
            @DimenRes private val bottomMarginResId: Int,
            @DimenRes middleMarginResId: Int)
    : DividerItemDecoration(context, VERTICAL)
{
    // Kept so the margin resources can be resolved on each getItemOffsets call.
    private val context: Context

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State)
    {
        super.getItemOffsets(outRect, view, parent, state)
        val position = parent.getChildAdapterPosition(view)
        val top: Int
        val bottom: Int
        // The first row is positions 0 through columns - 1, e.g. 0 to 2 with 3 columns.
        top = if (position >= 0 && position < columns)
        {
            context.resources.getDimensionPixelSize(topMarginResId)
        }
        else
        {
            0
        }
        // Positions from the start of the last row of adapter items onward get the bottom margin;
        // NO_POSITION (-1) gets none.
        bottom = if (position >= 0 && position >= (state.itemCount - 1) / columns * columns)
        {
            // With 10 items and 3 columns, the last row starts at 9 / 3 * 3 = 9, so only position
            // 9 gets the margin; with 9 items it starts at 6.
            context.resources.getDimensionPixelSize(bottomMarginResId)
        }
        else
        {
            0
        }
        // Top and bottom overwrite what the superclass set, including its divider space below
        // items.
        outRect[outRect.left, top, outRect.right] = bottom
    }

    init
    {
        this.context = context
    }
}
