/*
 * Orders items by the end time of each item's TimeInterval, casting both arguments to TimeInterval
 * first.
 */
package com.pelrafen.an3.views.timeline

import com.pelrafen.an3.model.archive.TimeInterval

class MergeIntervalsComparator<T : Any> : Comparator<T> {
    override fun compare(o1: T, o2: T): Int {
        o1 as TimeInterval
        o2 as TimeInterval
        return o1.end.compareTo(o2.end)
    }
}
