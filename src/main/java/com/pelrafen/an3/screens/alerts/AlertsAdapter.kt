/*
 * Shows alarm events in a RecyclerView split into an active group and a closed group, each led by
 * a synthetic header event. setItems rebuilds the flat list from scratch through makeEventsGroup
 * and redraws everything. getItemViewType gives header rows the header type and all other rows the
 * appearance holder's type, and onCreateViewHolder hands that type back to the holder to build the
 * view. The owner sets the click listeners after construction.
 */
package com.pelrafen.an3.screens.alerts

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.pelrafen.an3.model.AlarmEvent
import com.pelrafen.an3.model.axxonnext.alerts.State
import com.pelrafen.an3.utils.EventAppearanceHolder
import com.pelrafen.an3.utils.EventsHelper.Appearance
import com.pelrafen.an3.viewholders.EventVH

class AlertsAdapter(var presenter: AlertsContract.Presenter?) :
    RecyclerView.Adapter<EventVH>() {

    private val items = mutableListOf<AlarmEvent>()
    private val appearanceHolder = EventAppearanceHolder()

    /**
     * Anything not closed counts as active, so this predicate and ClosedAlertPredicate put each
     * event into exactly one group.
     */
    private object ActiveAlertPredicate: (AlarmEvent) -> Boolean {
        override operator fun invoke(event: AlarmEvent): Boolean {
            return event.alertState.state != State.closed
        }
    }

    private object ClosedAlertPredicate: (AlarmEvent) -> Boolean {
        override operator fun invoke(event: AlarmEvent): Boolean {
            return event.alertState.state == State.closed
        }
    }

    // Filtered events, newest first, preceded by a text header; empty if nothing matches
    fun makeEventsGroup(
        events: List<AlarmEvent>,
        predicate: (AlarmEvent) -> Boolean,
        title: String,
    ): List<AlarmEvent> {
        val filtered = events.filter { predicate(it) }.sortedByDescending { it.dateUtc }
        if (filtered.isNotEmpty()) {
            // The header is an ordinary AlarmEvent marked only by its type string, which
            // getItemViewType matches to give it the header view type.
            val groupHeader = AlarmEvent().apply { type = "eventsListTextHeader"; this.title = title }
            return mutableListOf<AlarmEvent>().also {
                it.add(groupHeader)
                it.addAll(filtered)
            }
        }
        return emptyList()
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun getItemViewType(position: Int): Int {
        val item = items[position]
        // Both time and text header types map to HEADER, though makeEventsGroup only creates text
        // headers.
        return if (item.type == "eventsListTimeHeader" || item.type == "eventsListTextHeader") {
            Appearance.HEADER.ordinal
        } else {
            appearanceHolder.itemViewType
        }
    }

    fun setAppearance(appearance: Appearance) {
        if (appearanceHolder.appearance != appearance) {
            appearanceHolder.appearance = appearance
            notifyDataSetChanged()
        }
    }

    fun setItems(newItems: List<AlarmEvent>) {
        items.clear()
        // The active group comes first. For example, 3 active and 0 closed events give 4 rows: one
        // header and the 3 events, with no closed header.
        items.addAll(makeEventsGroup(newItems, ActiveAlertPredicate, "Active alerts"))
        items.addAll(makeEventsGroup(newItems, ClosedAlertPredicate, "Closed alerts"))
        notifyDataSetChanged()
    }

    var onItemClickListener: ((AlarmEvent, Int) -> Unit)? = null
    var onItemLongClickListener: ((AlarmEvent) -> Unit)? = null

    override fun onBindViewHolder(holder: EventVH, position: Int) {
        val item = items[position]
        holder.bind(item)
        // The listener properties are read when the click happens, so listeners set after binding
        // still take effect; the position passed on is the one captured at bind time.
        holder.onClickListener = {
            onItemClickListener?.invoke(item, position)
        }
        holder.onLongClickListener = {
            onItemLongClickListener?.invoke(item)
            true
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EventVH {
        return appearanceHolder.onCreateViewHolder(parent, viewType)
    }

    override fun onViewAttachedToWindow(holder: EventVH) {
        super.onViewAttachedToWindow(holder)
        holder.attached()
    }

    override fun onViewDetachedFromWindow(holder: EventVH) {
        super.onViewDetachedFromWindow(holder)
        holder.detached()
    }

    override fun onViewRecycled(holder: EventVH) {
        super.onViewRecycled(holder)
        holder.recycled()
    }
}
