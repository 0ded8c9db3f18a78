// Stand-in for StickyHeaderGrid 0.9.6 (com.codewaves.stickyheadergrid), which no registry serves:
// a RecyclerView adapter of sections, each a header followed by its items, laid out flat.
package com.codewaves.stickyheadergrid

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

abstract class StickyHeaderGridAdapter : RecyclerView.Adapter<StickyHeaderGridAdapter.ViewHolder>() {

    open class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
    open class HeaderViewHolder(itemView: View) : ViewHolder(itemView)
    open class ItemViewHolder(itemView: View) : ViewHolder(itemView)

    abstract fun getSectionCount(): Int
    abstract fun getSectionItemCount(section: Int): Int
    abstract fun onCreateHeaderViewHolder(parent: ViewGroup, headerType: Int): HeaderViewHolder
    abstract fun onCreateItemViewHolder(parent: ViewGroup, itemType: Int): ItemViewHolder
    abstract fun onBindHeaderViewHolder(viewHolder: HeaderViewHolder?, section: Int)
    abstract fun onBindItemViewHolder(viewHolder: ItemViewHolder, section: Int, offset: Int)

    /** The section and the offset in it (-1 for its header) of an adapter position. */
    private fun locate(position: Int): Pair<Int, Int> {
        var start = 0
        for (section in 0 until getSectionCount()) {
            val size = 1 + getSectionItemCount(section)
            if (position < start + size) return section to position - start - 1
            start += size
        }
        throw IndexOutOfBoundsException("position $position")
    }

    private fun positionOf(section: Int, offset: Int): Int =
        (0 until section).sumOf { 1 + getSectionItemCount(it) } + 1 + offset

    override fun getItemCount(): Int = (0 until getSectionCount()).sumOf { 1 + getSectionItemCount(it) }

    override fun getItemViewType(position: Int): Int = if (locate(position).second < 0) TYPE_HEADER else TYPE_ITEM

    /**
     * Every header and every item is created with view type 0, whereas the library passes the type
     * each section asks for.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        if (viewType == TYPE_HEADER) onCreateHeaderViewHolder(parent, 0) else onCreateItemViewHolder(parent, 0)

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val (section, offset) = locate(position)
        if (offset < 0) onBindHeaderViewHolder(holder as HeaderViewHolder, section)
        else onBindItemViewHolder(holder as ItemViewHolder, section, offset)
    }

    fun notifyAllSectionsDataSetChanged() = notifyDataSetChanged()

    fun notifySectionItemChanged(section: Int, offset: Int) = notifyItemChanged(positionOf(section, offset))

    private companion object {
        const val TYPE_HEADER = 0
        const val TYPE_ITEM = 1
    }
}
