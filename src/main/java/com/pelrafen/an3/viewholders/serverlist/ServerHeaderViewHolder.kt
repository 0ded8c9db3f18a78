/*
 * Shows a server group header in a sticky-header grid. Setting isCollapsed changes the arrow icon
 * and shows or hides the count label. Setting collapsedCount fills that label. Both setters apply
 * the same visibility rule, so the two properties can be set in either order.
 */
package com.pelrafen.an3.viewholders.serverlist

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.pelrafen.app.R
import com.codewaves.stickyheadergrid.StickyHeaderGridAdapter

class ServerHeaderViewHolder(val view: View) : StickyHeaderGridAdapter.HeaderViewHolder(view),
    ServerItemView {

    val tvName: TextView = view.findViewById(R.id.tvName)
    private val ivCollapsedIndicator: ImageView = view.findViewById(R.id.ivCollapsedIndicator)
    private val tvCollapsedCount = view.findViewById<TextView>(R.id.tvCollapsedCount)

    var isCollapsed: Boolean = false
        set(value) {
            field = value
            ivCollapsedIndicator.setImageResource(
                if (value) R.drawable.ic_round_arrow_left_24
                else R.drawable.ic_arrow_drop_down_black_24dp
            )
            // By this point the field holds the new value, so isCollapsed matches value here.
            tvCollapsedCount.visibility =
                if (isCollapsed) View.VISIBLE else View.GONE
        }

    var collapsedCount: Int = 0
        set(value) {
            field = value

            // This repeats the collapsed check, so setting a count while the header is expanded
            // keeps the label hidden.
            tvCollapsedCount.visibility =
                if (isCollapsed) View.VISIBLE else View.GONE

            // The text is updated even while hidden, so collapsing later shows the latest count.
            tvCollapsedCount.text = field.toString()
        }

}
