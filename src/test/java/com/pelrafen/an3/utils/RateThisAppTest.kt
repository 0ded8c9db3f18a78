package com.pelrafen.an3.utils

import android.app.AlertDialog
import android.content.Context
import com.pelrafen.an3.screens.servers.ServersActivity
import com.pelrafen.app.AppFlow
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowAlertDialog

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class RateThisAppTest {
    private val app = AppFlow.app()
    private val stored = app.getSharedPreferences("RateThisApp", Context.MODE_PRIVATE)
    private val day = 24L * 60 * 60 * 1000

    /** As if the app was installed [days] ago and started [launches] times before. */
    private fun used(days: Long, launches: Int) {
        stored.edit().putLong("install_date", System.currentTimeMillis() - days * day - 60_000).putInt("launch_times", launches).commit()
    }

    @Test
    fun promptAfterTwentyLaunchesOverFiveDaysAndItsAnswerIsKept() = AppFlow().use { flow ->
        used(5, 19)
        // the twentieth start (the App ran its own first one)
        RateThisApp.onCreate(app)
        flow.launch()
        flow.openedAs(ServersActivity::class.java)
        val prompt = ShadowAlertDialog.getLatestAlertDialog()!!
        prompt.getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        AppFlow.settle()
        assertTrue(stored.getBoolean("opt_out", false))
        assertFalse(RateThisApp.shouldShowRateDialog(app))
    }

    @Test
    fun rateNowOnADeviceWithoutAStoreOptsOutAndTheAppGoesOn() = AppFlow().use { flow ->
        used(5, 19)
        RateThisApp.onCreate(app)
        flow.launch()
        // no app here opens market links
        shadowOf(app).checkActivities(true)
        ShadowAlertDialog.getLatestAlertDialog()!!.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        AppFlow.settle()
        assertTrue(stored.getBoolean("opt_out", false))
    }

    @Test
    fun notBeforeBothNumbersAreReachedAndLaterStartsOver() {
        used(4, 30)
        assertFalse(RateThisApp.shouldShowRateDialog(app))
        used(30, 19)
        assertFalse(RateThisApp.shouldShowRateDialog(app))
        used(5, 20)
        assertTrue(RateThisApp.shouldShowRateDialog(app))
        AppFlow().use { flow ->
            RateThisApp.onCreate(app)
            flow.launch()
            ShadowAlertDialog.getLatestAlertDialog()!!.getButton(AlertDialog.BUTTON_NEUTRAL).performClick()
            AppFlow.settle()
            assertEquals(0, stored.getInt("launch_times", -1))
            assertFalse(RateThisApp.shouldShowRateDialog(app))
        }
    }
}
