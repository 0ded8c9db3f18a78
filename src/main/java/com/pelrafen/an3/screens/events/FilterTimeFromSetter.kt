/*
 * Passes a chosen start time to the presenter's time-from filter.
 */
package com.pelrafen.an3.screens.events

class FilterTimeFromSetter(private val fragment: EventsFragment) : Function1<Long, Unit> {

    override operator fun invoke(time: Long) {
        fragment.presenter.setFilterByTimeFrom(time)
    }
}
