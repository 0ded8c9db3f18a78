/*
 * Sets the picked begin time on the fragment's interval, refreshes its labels, then passes the
 * interval to the presenter.
 */
package com.pelrafen.an3.screens.audit

class BeginTimeChangeListener(private val fragment: AuditFragment): (Long) -> Unit {
    override fun invoke(date: Long) = fragment.timeInterval.setBegin(date).let {
       fragment.updateTimeFilterLabels()
       fragment.presenter.setFilterTimeInterval(fragment.timeInterval)
    }

}
