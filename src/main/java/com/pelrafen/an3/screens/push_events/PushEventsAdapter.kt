/*
 * Feeds push events from the presenter into RecyclerView, building rows through an
 * EventAppearanceHolder that decides layout and view type. Item count, item data, selection state,
 * taps and long presses all go through the presenter, so the adapter holds no list of its own.
 */
package com.pelrafen.an3.screens.push_events

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.pelrafen.an3.utils.EventAppearanceHolder
import com.pelrafen.an3.utils.EventsHelper
import com.pelrafen.an3.utils.ViewUtils
import com.pelrafen.an3.viewholders.EventVH

class PushEventsAdapter(var presenter: PushEventsContract.Presenter) : RecyclerView.Adapter<EventVH>() {

    /**
     * Tiles are the starting layout until setAppearance is called.
     */
    private val appearanceHolder: EventAppearanceHolder = EventAppearanceHolder(EventsHelper.Appearance.TILE)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EventVH {
        return appearanceHolder.onCreateViewHolder(parent, viewType)
    }

    override fun getItemViewType(position: Int): Int {
        // Every position returns the same type, the current appearance's, which the activity's
        // span lookup maps to a column span.
        return appearanceHolder.itemViewType
    }

    override fun onBindViewHolder(holder: EventVH, position: Int) {
        val item = presenter.getItem(position)
        val event = item.toAlarmEvent()
        holder.bind(event)
        // The tap passes the position at bind time and the screen center of layContent.
        holder.onClickListener = { presenter.onItemClick(position, ViewUtils.getViewCenter(holder.layContent)) }
        holder.onLongClickListener = {
            presenter.onItemLongClick(position)
            true
        }
        // The selection overlay is rebound on every bind, so it follows the presenter's selected
        // set after each notify.
        holder.laySelection?.visibility = if (presenter.isItemSelected(item)) View.VISIBLE else View.GONE
    }

    override fun onViewRecycled(holder: EventVH) {
        super.onViewRecycled(holder)
        holder.recycled()
    }

    override fun getItemCount(): Int {
        return presenter.getItemCount()
    }

    fun setAppearance(appearance: EventsHelper.Appearance) {
        appearanceHolder.appearance = appearance
        // A full refresh is needed because the view type of every row changes together.
        notifyDataSetChanged()
    }
}
