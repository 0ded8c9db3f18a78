package com.pelrafen.an3.screens.testActivity

import android.app.Activity
import android.app.AlarmManager
import android.content.Intent
import cat.ereza.customactivityoncrash.provider.CaocInitProvider
import com.google.android.material.bottomappbar.BottomAppBar
import com.pelrafen.an3.screens.launcher.LauncherActivity
import com.pelrafen.an3.screens.servers.ServersActivity
import com.pelrafen.app.AppFlow
import com.pelrafen.app.R
import java.security.Permission
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class TestActivityJobTest {

    /** The debug screen, from the server list's bottom bar item (hidden in this build). */
    private fun openDebugScreen(flow: AppFlow): TestActivity {
        flow.launch()
        flow.openedAs(ServersActivity::class.java).findViewById<BottomAppBar>(R.id.apbBottomBar).menu.performIdentifierAction(R.id.debug, 0)
        return flow.openedAs(TestActivity::class.java)
    }

    /** Runs [block], where the app ends its process: the host here stops that exit and hands back its status. */
    private fun exitStatus(block: () -> Unit): Int? {
        val host = System.getSecurityManager()
        var status: Int? = null
        System.setSecurityManager(object : SecurityManager() {
            override fun checkExit(code: Int) {
                status = code
                throw SecurityException("exit $code")
            }

            override fun checkPermission(perm: Permission) = Unit
        })
        try {
            block()
        } catch (stopped: SecurityException) {
        } finally {
            System.setSecurityManager(host)
        }
        return status
    }

    @Test
    fun debugScreenLogsAnEventAndImportsAConfig() = AppFlow().use { flow ->
        val screen = openDebugScreen(flow)
        flow.tap("Event")
        // the answer of the config export that this screen asks for
        val config = Intent().putExtra("config", """["serverurlhttp://root:secret@127.0.0.1:8085#name=Imported"]""")
        shadowOf(screen).callOnActivityResult(7, Activity.RESULT_OK, config)
        flow.pressBack()
        assertTrue(flow.texts().toString(), flow.texts().contains("Imported"))
    }

    @Test
    fun crashOnAScreenShowsTheServerList() = AppFlow().use { flow ->
        val device = Thread.getDefaultUncaughtExceptionHandler()
        // Android creates the providers of the manifest at the start; this host when they are first asked for
        Robolectric.setupContentProvider(CaocInitProvider::class.java, "com.pelrafen.app.customactivityoncrashinitprovider")
        val screen = openDebugScreen(flow)
        val status = exitStatus {
            try {
                flow.tap("Crash")
            } catch (crash: RuntimeException) {
                // what the main thread's looper does with it on a device
                Thread.getDefaultUncaughtExceptionHandler()!!.uncaughtException(Thread.currentThread(), crash)
            }
        }
        Thread.setDefaultUncaughtExceptionHandler(device)
        assertEquals(10, status)
        assertTrue(screen.isFinishing)
        val shown = shadowOf(AppFlow.app()).nextStartedActivity
        assertEquals(ServersActivity::class.java.name, shown.component!!.className)
        assertTrue(shown.getStringExtra("cat.ereza.customactivityoncrash.EXTRA_STACK_TRACE")!!.contains("Test Crash"))
    }

    @Test
    fun restartSchedulesTheLauncherAndEndsTheProcess() = AppFlow().use { flow ->
        openDebugScreen(flow)
        assertEquals(0, exitStatus { flow.tap("Restart the app now?") })
        val alarms = shadowOf(AppFlow.app().getSystemService(AlarmManager::class.java))
        val launch = shadowOf(alarms.nextScheduledAlarm!!.operation).savedIntent
        assertEquals(LauncherActivity::class.java.name, launch.component!!.className)
    }
}
