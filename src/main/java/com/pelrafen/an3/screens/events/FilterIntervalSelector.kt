/*
 * Maps a pick in the interval dialog to FilterInterval.enabledItems by position, so the dialog
 * must list them in the same order.
 */
package com.pelrafen.an3.screens.events

import com.afollestad.materialdialogs.MaterialDialog
import com.pelrafen.an3.utils.FilterInterval

class FilterIntervalSelector(private val fragment: EventsFragment) : Function3<MaterialDialog, Int, CharSequence, Unit> {

    override operator fun invoke(dialog: MaterialDialog, pos: Int, text: CharSequence) {
        fragment.presenter.setFilterInterval(FilterInterval.enabledItems[pos])
    }
}
