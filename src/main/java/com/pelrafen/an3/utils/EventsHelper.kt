/*
 * Declares the event appearances, plus two-way maps linking some of them to menu item ids and icon
 * drawables.
 */
package com.pelrafen.an3.utils

import com.pelrafen.app.R
import com.google.common.collect.HashBiMap

class EventsHelper {
    /**
     * Ordinals serve as view types in EventAppearanceHolder, so reordering the entries changes
     * which layout each view type selects.
     */
    enum class Appearance {LIST, TABLE, TILE, CHAIN, PAGE, TAPE, HEADER}

    companion object {
        /**
         * HashBiMap lets a menu id be looked up back to an appearance through inverse(). Only
         * TILE, LIST, TABLE and TAPE have entries, so get returns null for the rest. Duplicate
         * values would make creation throw.
         */
        val eventAppearanceToMenuItemId = HashBiMap.create(
            mapOf(
                Appearance.TILE to R.id.menu_event_apperance_tiles,
                Appearance.LIST to R.id.menu_event_apperance_list,
                Appearance.TABLE to R.id.menu_event_apperance_table,
                Appearance.TAPE to R.id.menu_event_apperance_tape
            )
        )

        val eventAppearanceToIconId = HashBiMap.create(
            mapOf(
                Appearance.TILE to R.drawable.ic_round_view_comfy_24,
                Appearance.LIST to R.drawable.ic_round_view_list_24,
                Appearance.TABLE to R.drawable.ic_round_view_headline_24,
                Appearance.TAPE to R.drawable.ic_round_dynamic_feed_24
            )
        )
    }
}
