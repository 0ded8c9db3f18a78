/*
 * RecyclerView adapter that shows list items supplied by a delegate and highlights one selected
 * row. Item count and data come from the delegate; a click first notifies the delegate, then moves
 * the highlight and rebinds all rows.
 */
package com.pelrafen.an3.screens.widget

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.pelrafen.app.R
import com.pelrafen.an3.utils.onClick
import com.pelrafen.an3.viewholders.IAdapterDelegate
import com.pelrafen.an3.viewholders.SimpleTextItemVH

class WidgetConfigAdapter(private val delegate: IAdapterDelegate<WidgetConfigContract.ListItem>) : RecyclerView.Adapter<SimpleTextItemVH>() {
    /**
     * Starts at 0, so the first row is highlighted before any click; it is not checked against the
     * item count.
     */
    var selectedItemPosition = 0

    override fun getItemCount(): Int {
        return delegate.getItemCount()
    }

    override fun onBindViewHolder(holder: SimpleTextItemVH, position: Int) {
        val item = delegate.getItem(position)
        holder.setTitle(item.title)
        holder.setSubtitle(item.subtitle)
        holder.setHilighted(selectedItemPosition == position)

        // The listener is replaced on every bind and captures that bind's position. A full rebind
        // clears the old highlight.
        holder.view.onClick({
            delegate.onItemClick(position)
            selectedItemPosition = position
            notifyDataSetChanged()
        })
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SimpleTextItemVH {
        // Inflated without a parent, so layout params are set by hand to make rows fill the width.
        val view = LayoutInflater.from(parent.context).inflate(R.layout.list_item_simple, null, false)
        view.layoutParams = RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT)
        return SimpleTextItemVH(view)
    }
}
