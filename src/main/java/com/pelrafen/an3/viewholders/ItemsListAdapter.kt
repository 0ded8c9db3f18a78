/*
 * Shows a fixed list in a RecyclerView, inflating every row from one layout. Each holder is an
 * anonymous ItemVH that binds by passing its item and root view to bindAction.
 */
package com.pelrafen.an3.viewholders

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

abstract class ItemsListAdapter<T>(
    private val layoutResId: Int,
    val items: List<T> = emptyList(),
    private val bindAction: ((T, View) -> Unit)? = null
) :
    RecyclerView.Adapter<ItemsListAdapter.ItemVH<T>>() {

    abstract class ItemVH<T>(val view: View): RecyclerView.ViewHolder(view) {
        abstract fun bind(item: T)
    }

    /**
     * With the default empty list, no rows are created.
     */
    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemVH<T> {
        val view = LayoutInflater.from(parent.context).inflate(layoutResId, null)
        return object : ItemVH<T>(view) {
            override fun bind(item: T) {
                // When bindAction is null, bind does nothing and the row keeps the inflated layout
                // as is.
                bindAction?.invoke(item, view)
            }
        }
    }

    override fun onBindViewHolder(holder: ItemVH<T>, position: Int) {
        holder.bind(items[position])
    }
}
