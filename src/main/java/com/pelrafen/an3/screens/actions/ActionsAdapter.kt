/*
 * Binds MacroAction items to rows that show the name and a star button. Row and star clicks go to
 * the optional ActionsContract presenter by item id, and the presenter also decides which star
 * icon is shown. setItems replaces the whole list and redraws; updateItem redraws one row found by
 * id.
 */
package com.pelrafen.an3.screens.actions

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.pelrafen.app.R
import com.pelrafen.an3.model.MacroAction
import com.pelrafen.an3.utils.onClick
import com.pelrafen.an3.viewholders.ActionListItemVH

open class ActionsAdapter(
    var presenter: ActionsContract.Presenter?
) : RecyclerView.Adapter<ActionListItemVH>() {

    /**
     * Exposed as a read-only List, but backed by a mutable list that setItems casts in order to
     * clear and refill it.
     */
    val items: List<MacroAction> = mutableListOf()

    override fun getItemCount(): Int {
        return items.size
    }

    fun setItems(newItems: List<MacroAction>) {
        (items as MutableList<MacroAction>).clear()
        items.addAll(newItems)
        notifyDataSetChanged()
    }

    fun updateItem(itemId: String) {
        val itemsIds = items.map { it.id() }
        notifyItemChanged(itemsIds.indexOf(itemId))
    }

    override fun onBindViewHolder(holder: ActionListItemVH, position: Int) {
        val macro = items[position]
        val id = macro.id()
        holder.tvTitle.text = macro.name
        // Handlers capture the item id rather than the position, so each click reports the item
        // that was bound.
        holder.view.onClick {
            presenter?.onItemClick(id)
        }
        holder.btnStar.onClick {
            presenter?.onItemMarkChanged(id)
        }
        holder.btnStar.setImageResource(
            if (presenter?.isItemMarked(id) == true)
                R.drawable.ic_star_black_24dp
            else
                R.drawable.ic_star_border_black_24dp
        )
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ActionListItemVH {
        return ActionListItemVH(
            LayoutInflater.from(parent.context).inflate(
                R.layout.list_item_action,
                null
            )
        )
    }

    override fun onViewRecycled(holder: ActionListItemVH) {
        super.onViewRecycled(holder)
        // Clearing the listeners on recycle drops the closures over the previous item's id.
        holder.view.setOnClickListener(null)
        holder.btnStar.setOnClickListener(null)
    }
}
