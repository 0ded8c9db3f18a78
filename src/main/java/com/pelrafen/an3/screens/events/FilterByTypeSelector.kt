/*
 * Handles a pick in the type filter dialog by sending that position's type id to the presenter and
 * its text to the type row. Here pos must index typeList, since there is no fallback as in the
 * source selector.
 */
package com.pelrafen.an3.screens.events

import com.afollestad.materialdialogs.MaterialDialog
import com.pelrafen.an3.utils.AxxonNextEventSmartType
import com.pelrafen.an3.views.EventFilterRow
import com.pelrafen.app.R

class FilterByTypeSelector(private val fragment: EventsFragment, private val typeList: List<AxxonNextEventSmartType.Container>) : Function3<MaterialDialog, Int, CharSequence, Unit> {

    override operator fun invoke(dialog: MaterialDialog, pos: Int, text: CharSequence) {
        fragment.presenter.setFilterByType(typeList[pos].id)
        fragment.view!!.findViewById<EventFilterRow>(R.id.frFilterByType).setTextWithClearBtn(text.toString())
    }
}
