package com.pelrafen.an3.utils

import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import com.pelrafen.an3.api.util.StringUtils as ApiStringUtils

class StringUtilsTest {
    @Test
    fun capitalizeChangesOnlyTheFirstLetter() {
        assertEquals("", StringUtils.capitalize(null))
        assertEquals("HTC one", StringUtils.capitalize("hTC one"))
        val upper = "Sony"
        assertSame(upper, StringUtils.capitalize(upper))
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
