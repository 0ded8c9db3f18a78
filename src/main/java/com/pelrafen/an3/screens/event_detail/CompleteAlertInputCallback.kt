/*
 * Turns the text a user enters in a dialog into the message that completes the event's alert,
 * always at warning severity.
 */
package com.pelrafen.an3.screens.event_detail

import com.afollestad.materialdialogs.MaterialDialog
import com.pelrafen.an3.model.axxonnext.alerts.Severity

class CompleteAlertInputCallback(
    private val fragment: EventDetailFragment,
) : Function2<MaterialDialog, CharSequence, Unit> {

    override fun invoke(dialog: MaterialDialog, charSequence: CharSequence) {
        // completeAlert begins the alert first if it has not already been begun.
        fragment.presenter.completeAlert(Severity.warning, charSequence.toString())
    }
}
