/*
 * A MaterialDialog list-item callback that turns the picked position into that container's id,
 * sets it as the type filter on the view's presenter and reapplies filters. Positions must index
 * containers in the order the dialog lists them.
 */
package com.pelrafen.an3.screens.onecam

import com.afollestad.materialdialogs.MaterialDialog
import com.pelrafen.an3.utils.AxxonNextEventSmartType

class TypeFilterDialogLambda(
    private val view: OnecamEventsView,
    private val containers: List<AxxonNextEventSmartType.Container>
) : (MaterialDialog, Int, CharSequence) -> Unit {

    override fun invoke(
        dialog: MaterialDialog,
        position: Int,
        text: CharSequence
    ) {
        val id = containers[position].id
        view.presenter.setFilterByType(id)
        view.presenter.applyFilters()
    }

}
