/*
 * Sets the picked end time on the fragment's interval, refreshes its labels, then passes the
 * interval to the presenter.
 */
package com.pelrafen.an3.screens.audit

class EndTimeChangeListener(private val fragment: AuditFragment): (Long) -> Unit {
    override fun invoke(date: Long) = fragment.timeInterval.setEnd(date).let {
        fragment.updateTimeFilterLabels()
        fragment.presenter.setFilterTimeInterval(fragment.timeInterval)
    }
}
