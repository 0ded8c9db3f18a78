package com.pelrafen.an3.views.timeline

import com.pelrafen.an3.model.archive.TimeInterval

/**
 * Joins overlapping or touching intervals. The result is ordered by time and no two of its
 * intervals meet; empty intervals are dropped.
 */
fun mergeIntervals(intervals: Collection<TimeInterval>): MutableList<TimeInterval> {
    val merged = ArrayList<TimeInterval>()
    // Scanning from the latest end backwards, each interval either joins the one started last or
    // opens a new one before it.
    for (interval in intervals.filter { !it.isEmpty }.sortedWith(MergeIntervalsComparator()).asReversed()) {
        val first = merged.lastOrNull()
        // Using >= also joins intervals that only touch (end equals begin). The merge changes the
        // stored copy, never an input interval.
        if (first != null && interval.end >= first.begin) first.mergeWith(interval)
        else merged.add(TimeInterval(interval))
    }
    // The list was built latest first, so it is turned back to ascending time.
    merged.reverse()
    return merged
}
