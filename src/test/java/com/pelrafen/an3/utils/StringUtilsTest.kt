package com.pelrafen.an3.utils

import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import com.pelrafen.an3.api.util.StringUtils as ApiStringUtils

@RunWith(RobolectricTestRunner::class)
class StringUtilsTest {
    @Test
    fun capitalizeChangesOnlyTheFirstLetter() {
        assertEquals("", StringUtils.capitalize(null))
        assertEquals("HTC one", StringUtils.capitalize("hTC one"))
        val upper = "Sony"
        assertSame(upper, StringUtils.capitalize(upper))
    }

    @Test
    fun intervalsCountWholeMonthsAndDaysThenTheClock() {
        val context = RuntimeEnvironment.getApplication()
        assertEquals("1 h, 2 m, 5 s", StringUtils.formatSecondsToHHMMSS(context, 3_725))
        // 59 days: one 30-day month and 29 days
        assertEquals("1 mo, 29 d", StringUtils.formatSecondsToHHMMSS(context, 59 * 86_400))
    }

    @Test
    fun readableFileSizePicksTheUnitAndZeroHasNone() {
        assertEquals("0", StringUtils.readableFileSize(0))
        assertEquals("512 B", StringUtils.readableFileSize(512))
        assertEquals("1.5 kB", StringUtils.readableFileSize(1536).replace(',', '.'))
    }

    @Test
    fun eventDurationsRoundWithSmallValuesKeptAndJunkZero() {
        assertEquals(1, ApiStringUtils.parseEventDuration("0.3"))
        assertEquals(3, ApiStringUtils.parseEventDuration("2.6"))
        assertEquals(0, ApiStringUtils.parseEventDuration("abc"))
        assertEquals(0, ApiStringUtils.parseEventDuration(null))
    }

    @Test
    fun hostsPrefixIsAddedOnceAndTrimmed() {
        assertEquals("hosts/Server1/cam", ApiStringUtils.withHosts("Server1/cam"))
        assertEquals("hosts/Server1/cam", ApiStringUtils.withHosts("hosts/Server1/cam"))
        assertEquals("", ApiStringUtils.withHosts(""))
        assertEquals("Server1/cam", ApiStringUtils.trimHosts("hosts/Server1/cam"))
        assertEquals("", ApiStringUtils.trimHosts(null))
    }
}
