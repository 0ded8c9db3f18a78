/*
 * Handles a domain dialog pick: the index selects from domains, which must match the dialog's
 * order, then the presenter stores it and the filter row shows it.
 */
package com.pelrafen.an3.screens.audit

import com.afollestad.materialdialogs.MaterialDialog
import com.pelrafen.app.R
import com.pelrafen.an3.views.EventFilterRow

class DomainSelectListener(private val fragment: AuditFragment,
                           private val domains: List<String>): (MaterialDialog, Int, CharSequence) -> Unit {
    override fun invoke(dialog: MaterialDialog, which: Int, text: CharSequence) {
        fragment.presenter.setFilterDomain(domainName = domains[which])

        // view!! throws if the fragment has no view.
        fragment.view!!.findViewById<EventFilterRow>(R.id.frFilterByDomain).setText(domains[which])
    }
}
