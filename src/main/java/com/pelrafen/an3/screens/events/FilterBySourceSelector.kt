/*
 * Handles a pick in the source filter dialog by sending the chosen camera's id to the presenter
 * and showing the picked text in the source row. A position with no camera sends an empty id.
 */
package com.pelrafen.an3.screens.events

import com.afollestad.materialdialogs.MaterialDialog
import com.pelrafen.an3.model.Camera
import com.pelrafen.an3.views.EventFilterRow
import com.pelrafen.app.R

class FilterBySourceSelector(private val fragment: EventsFragment, private val cameras: List<Camera>) : Function3<MaterialDialog, Int, CharSequence, Unit> {

    override operator fun invoke(dialog: MaterialDialog, pos: Int, text: CharSequence) {
        fragment.presenter.setFilterBySource(cameras.getOrNull(pos)?.id ?: "")
        fragment.view!!.findViewById<EventFilterRow>(R.id.frFilterBySource).setTextWithClearBtn(text.toString())
    }
}
