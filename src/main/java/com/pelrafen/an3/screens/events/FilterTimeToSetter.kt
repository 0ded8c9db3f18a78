/*
 * Passes a chosen end time to the presenter's time-to filter.
 */
package com.pelrafen.an3.screens.events

class FilterTimeToSetter(private val fragment: EventsFragment) : Function1<Long, Unit> {

    override operator fun invoke(time: Long) {
        fragment.presenter.setFilterByTimeTo(time)
    }
}
