/*
 * Converts the current event appearance into an integer view type, and a view type back into an
 * inflated EventVH. itemViewType is the enum ordinal, and onCreateViewHolder maps that number back
 * to an Appearance, so both depend on the same enum order.
 */
package com.pelrafen.an3.utils

import android.view.LayoutInflater
import android.view.ViewGroup
import com.pelrafen.app.R
import com.pelrafen.an3.viewholders.EventVH

class EventAppearanceHolder(var appearance: EventsHelper.Appearance = EventsHelper.Appearance.TILE) {

    /**
     * Appearance is a var, so this value follows any later reassignment.
     */
    val itemViewType get() = appearance.ordinal

    fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EventVH {
        val appearance = EventsHelper.Appearance
                .values()
                .let { if (viewType >= 0 && viewType <= it.lastIndex) it[viewType] else EventsHelper.Appearance.LIST }

        // The when is exhaustive, so adding an Appearance requires a new layout branch here.
        val resources = when (appearance) {
            EventsHelper.Appearance.LIST -> R.layout.event_item_list
            EventsHelper.Appearance.TABLE -> R.layout.event_item_table
            EventsHelper.Appearance.TILE -> R.layout.event_item_tile
            EventsHelper.Appearance.CHAIN -> R.layout.event_item_small
            EventsHelper.Appearance.PAGE -> R.layout.event_item_large
            EventsHelper.Appearance.TAPE -> R.layout.event_item_tape
            EventsHelper.Appearance.HEADER -> R.layout.event_item_header
        }

        // The view is inflated without a parent, so it is not attached here.
        return LayoutInflater.from(parent.context)
                .inflate(resources, null)
                .let {
                    EventVH(it, appearance)
                }
    }
}
