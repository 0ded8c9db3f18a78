package com.pelrafen.an3.utils

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import java.util.Calendar

class FilterIntervalDecoderTest {
    private fun midnight(daysBack: Int): Long = Calendar.getInstance().apply {
        FilterIntervalDecoder.clearTimeOfDay(this)
        add(Calendar.DAY_OF_MONTH, -daysBack)
    }.timeInMillis

    @Test
    fun closedPastDaysEndOneMillisecondBeforeTheNextDay() {
        val yesterday = FilterIntervalDecoder.decode(FilterInterval.YESTERDAY)
        assertEquals(midnight(1), yesterday.begin)
        assertEquals(midnight(0) - 1, yesterday.end)

        val dayBefore = FilterIntervalDecoder.decode(FilterInterval.DAY_BEFORE_YESTERDAY)
        assertEquals(midnight(2), dayBefore.begin)
        assertEquals(midnight(1) - 1, dayBefore.end)
    }

    @Test
    fun presetsEndNowAndUserDefinedAndMonthsAreSpecial() {
        val before = System.currentTimeMillis()
        val last15 = FilterIntervalDecoder.decode(FilterInterval.LAST_15_MINUTES)
        assertTrue(last15.end >= before)
        assertEquals(15 * 60_000L, last15.end - last15.begin)

        val userDefined = FilterIntervalDecoder.decode(FilterInterval.USERDEFINED)
        assertEquals(0L, userDefined.begin)
        assertEquals(0L, userDefined.end)

        val previousMonth = FilterIntervalDecoder.decode(FilterInterval.PREVIOUS_MONTH)
        val begin = Calendar.getInstance().apply { timeInMillis = previousMonth.begin }
        val end = Calendar.getInstance().apply { timeInMillis = previousMonth.end + 1 }
        assertEquals(1, begin[Calendar.DAY_OF_MONTH])
        assertEquals(1, end[Calendar.DAY_OF_MONTH])
        assertEquals((begin[Calendar.MONTH] + 1) % 12, end[Calendar.MONTH])
    }
}
