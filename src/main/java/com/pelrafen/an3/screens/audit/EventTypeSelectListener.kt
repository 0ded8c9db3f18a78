/*
 * Adds the type at the picked index to the presenter's filter, which updates the view's type list,
 * and then closes the dialog.
 */
package com.pelrafen.an3.screens.audit

import com.afollestad.materialdialogs.MaterialDialog

class EventTypeSelectListener(private val eventTypes: List<AuditEventType>,
                              private val fragment: AuditFragment):
    (MaterialDialog, Int, CharSequence) -> Unit {
    override fun invoke(dialog: MaterialDialog, which: Int, text: CharSequence) {
        fragment.presenter.addTypeFilter(eventTypes[which])
        dialog.dismiss()
    }
}
