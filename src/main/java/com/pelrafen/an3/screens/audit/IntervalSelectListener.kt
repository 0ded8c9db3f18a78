package com.pelrafen.an3.screens.audit

import com.afollestad.materialdialogs.MaterialDialog
import com.pelrafen.an3.utils.FilterInterval

class IntervalSelectListener(private val fragment: AuditFragment) : (MaterialDialog, Int, CharSequence) -> Unit {
    /**
     * The index must follow FilterInterval.enabledItems, in the same order the dialog lists
     * them.
     */
    override fun invoke(dialog: MaterialDialog, which: Int, text: CharSequence) = fragment.presenter.setFilterInterval(
        interval = FilterInterval.enabledItems[which])
}
