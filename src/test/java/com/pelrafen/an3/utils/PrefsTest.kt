package com.pelrafen.an3.utils

import android.app.Application
import android.content.Context
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
class PrefsTest {
    private val shared = RuntimeEnvironment.getApplication().getSharedPreferences("prefs-test", Context.MODE_PRIVATE)

    @Test
    fun defaultsUntilStoredThenStoredValuesUnderThePropertyNames() {
        val prefs = Prefs(shared)
        assertEquals(2, prefs.pushEventsAppearance)
        assertEquals(-1L, prefs.lastConnectedServerId)
        assertEquals("1000", prefs.vlcCachingDuration)
        assertTrue(prefs.isFirstLaunch)

        prefs.lastConnectedServerId = 42
        prefs.isFirstLaunch = false
        prefs.cloudUrl = "http://127.0.0.1:8086/"
        val again = Prefs(shared)
        assertEquals(42L, again.lastConnectedServerId)
        assertFalse(again.isFirstLaunch)
        assertEquals("http://127.0.0.1:8086/", shared.getString("cloudUrl", null))
    }

    @Test
    fun initDefaultsWritesOnlyMissingKeys() {
        shared.edit().putInt("theme", 1).commit()
        Prefs(shared).initDefaults()
        assertEquals(1, shared.getInt("theme", -5))
        assertEquals(5, shared.getInt("notificationsPeriod", -5))
        assertTrue(shared.getBoolean("tutorShowServers", false))
        assertFalse(shared.contains("preferences"))
    }
}
