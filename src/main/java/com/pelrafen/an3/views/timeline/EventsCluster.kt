/*
 * Groups alarm events into a cluster that spans from the first added event's dateUtc to the last
 * one's, with time at the centre of that span. add appends without sorting, so the span follows
 * insertion order.
 */
package com.pelrafen.an3.views.timeline

import com.pelrafen.an3.model.AlarmEvent
import com.pelrafen.an3.model.archive.TimeInterval
import java.util.LinkedList

class EventsCluster(event: AlarmEvent) {
    var mEvents: MutableList<AlarmEvent> = LinkedList()
    fun add(event: AlarmEvent) {
        mEvents.add(event)
    }

    val firstEvent: AlarmEvent
        get() = mEvents[0]
    val begin: Long
        get() = firstEvent.dateUtc

    val end: Long
        get() = mEvents[count - 1].dateUtc

    val time: Long
        get() = TimeInterval.create(
            mEvents[0].dateUtc,
            mEvents[mEvents.size - 1].dateUtc
        ).center

    val count: Int
        get() = mEvents.size

    /**
     * This runs after the mEvents initializer, so the list starts with exactly the constructor's
     * event and is never empty.
     */
    init {
        mEvents.clear()
        mEvents.add(event)
    }
}
