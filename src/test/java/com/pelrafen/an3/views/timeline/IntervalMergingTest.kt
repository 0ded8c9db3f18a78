package com.pelrafen.an3.views.timeline

import com.pelrafen.an3.model.archive.TimeInterval
import org.junit.Assert.assertEquals
import org.junit.Test

class IntervalMergingTest {
    @Test
    fun overlappingAndTouchingIntervalsJoinAndEmptyOnesDrop() {
        // The input is unsorted. (10,20) and (15,30) overlap into (10,30), which touches (30,40)
        // and becomes (10,40); (50,60) stays apart; the empty interval is dropped.
        val merged = mergeIntervals(
            listOf(TimeInterval(50, 60), TimeInterval(10, 20), TimeInterval(15, 30), TimeInterval(30, 40), TimeInterval.empty())
        )
        assertEquals(listOf(TimeInterval(10, 40), TimeInterval(50, 60)), merged)
    }
}
