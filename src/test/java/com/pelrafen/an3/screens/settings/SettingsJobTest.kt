package com.pelrafen.an3.screens.settings

import android.content.ClipboardManager
import android.content.Intent
import android.net.Uri
import android.view.View
import androidx.appcompat.app.AppCompatDelegate
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.WhichButton
import com.afollestad.materialdialogs.actions.getActionButton
import com.afollestad.materialdialogs.input.getInputField
import com.anggrayudi.materialpreference.Preference
import com.pelrafen.an3.api.cloud.IAxxonCloudClient
import com.pelrafen.an3.screens.main_activity.MainActivity
import com.pelrafen.an3.screens.servers.ServersActivity
import com.pelrafen.an3.utils.LogCollection
import com.pelrafen.an3.utils.Prefs
import com.pelrafen.app.App
import com.pelrafen.app.AppFlow
import com.pelrafen.app.R
import java.io.File
import java.util.Locale
import java.util.zip.ZipInputStream
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.kodein.di.direct
import org.kodein.di.generic.instance
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import timber.log.Timber

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class SettingsJobTest {
    private val prefs: Prefs = (AppFlow.app() as App).kodein.direct.instance()

    private fun openSettings(flow: AppFlow): SettingsActivity {
        flow.launch()
        flow.openedAs(ServersActivity::class.java).findViewById<View>(R.id.settings).performClick()
        return flow.openedAs(SettingsActivity::class.java)
    }

    private fun page(flow: AppFlow) = (flow.activity as SettingsActivity).supportFragmentManager
        .findFragmentById(com.patronuslabs.surlytics.R.id.fragment_container) as SettingsFragmentBase

    @Test
    fun eachCategoryStoresWhatTheAppReads() = AppFlow().use { flow ->
        val locale = Locale.getDefault()
        try {
            openSettings(flow)
            assertEquals(listOf("Interface", "Video parameters", "Notifications", "Privacy", "Connection", "Maps", "Debug", "About"), flow.texts().drop(1))
            flow.tap("Video parameters")
            flow.tap("Resolution")
            flow.tapInDialog("1080p")
            flow.tapInDialog("OK")
            flow.tap("Streams")
            flow.tapInDialog("Low quality")
            flow.tapInDialog("OK")
            assertEquals(4, prefs.imageResolution)
            assertEquals(1, prefs.preferredStream)
            flow.pressBack()
            flow.tap("Notifications")
            flow.tap("Picture in notifications")
            assertTrue(prefs.showImageInNotification)
            flow.pressBack()
            flow.tap("Connection")
            flow.tap("Connect at start")
            assertTrue(prefs.isAutoconnect)
            // the cloud URL entry is hidden in this build; its dialog takes only a URL with a host
            val cloudUrl = page(flow).findPreference("cloudUrl") as Preference
            for (typed in listOf("ftp://x", "http://127.0.0.1:8086")) {
                cloudUrl.performClick()
                AppFlow.settle()
                (ShadowDialog.getLatestDialog() as MaterialDialog).getInputField().setText(typed)
                flow.tapInDialog("OK")
                if (typed.startsWith("ftp")) assertEquals("The server address is not valid", ShadowToast.getTextOfLatestToast())
            }
            assertEquals("http://127.0.0.1:8086/", prefs.cloudUrl)
            assertEquals(prefs.cloudUrl, (AppFlow.app() as App).kodein.direct.instance<IAxxonCloudClient>().url)
            flow.pressBack()
            flow.tap("Maps")
            (page(flow).findPreference("mapSourceIndex") as Preference).performClick()
            AppFlow.settle()
            flow.tapInDialog("OpenStreetMap")
            flow.tapInDialog("OK")
            assertEquals(2, prefs.mapSourceIndex)
            flow.pressBack()
            flow.tap("Debug")
            flow.tap("Analytics")
            assertFalse(prefs.isAnalyticsEnabled)
            flow.tap("Push notifications")
            val clipboard = AppFlow.app().getSystemService(ClipboardManager::class.java)
            assertEquals(prefs.pushToken, clipboard.primaryClip!!.getItemAt(0).text)
            flow.pressBack()
            flow.tap("About")
            assertTrue(flow.texts().contains("3.6.5(20)"))
            flow.pressBack()
            flow.tap("Interface")
            flow.tap("Show camera ids")
            assertFalse(prefs.showCamerasId)
            // a language relaunches the settings on the page named by the goto command
            flow.tap("Language")
            flow.tapInDialog("Español")
            flow.tapInDialog("OK")
            assertEquals("es", prefs.languageCode)
            flow.follow()
            assertEquals("es", Locale.getDefault().language)
            assertTrue(page(flow) is SettingsFragmentUI)
            flow.tap("Theme")
            flow.tapInDialog("Dark")
            (ShadowDialog.getLatestDialog() as MaterialDialog).getActionButton(WhichButton.POSITIVE).performClick()
            assertEquals(2, prefs.theme)
            assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode())
        } finally {
            Locale.setDefault(locale)
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM)
        }
    }

    @Test
    fun cameraIdsOffLeaveTheGridPlainNames() = AppFlow().use { flow ->
        openSettings(flow)
        flow.tap("Interface")
        flow.tap("Show camera ids")
        flow.pressBack()
        flow.pressBack()
        flow.tap(R.id.layClickable, "Demo")
        flow.openedAs(MainActivity::class.java)
        AppFlow.waitFor { flow.texts().contains("Lobby") }
        assertTrue(flow.texts().containsAll(listOf("Entrance", "Parking")))
    }

    @Test
    fun pagesShowTheStoredValueOverTheirDefault() = AppFlow().use { flow ->
        openSettings(flow)
        flow.tap("Video parameters")
        assertTrue(flow.texts().containsAll(listOf("720p", "High quality")))
        flow.pressBack()
        prefs.imageResolution = 1
        prefs.preferredStream = 1
        flow.tap("Video parameters")
        assertTrue(flow.texts().containsAll(listOf("360p", "Low quality")))
    }

    @Test
    fun logsAreSharedAsOneZipAndCleared() = AppFlow().use { flow ->
        // what App.onCreate does on a start with logsCollectionMode on
        LogCollection.setupLoggingToFile(AppFlow.app())
        val tree = Timber.forest().last()
        try {
            Timber.i("line for the log file")
            openSettings(flow)
            flow.tap("Debug")
            val debug = page(flow)
            // the logs group is shown in Axxon builds only; its entries work the same
            val share = debug.findPreference("shareLogFile") as Preference
            assertEquals("1 Files", share.summary)
            val log = LogCollection.logs(flow.activity)!!.single()
            share.performClick()
            AppFlow.settle()
            // the item names the log with its size and lines, which grow while the app logs
            flow.tapInDialog(AppFlow.texts(ShadowDialog.getLatestDialog().window!!.decorView).first { it.contains(log.nameWithoutExtension) })
            flow.tapInDialog("OK")
            val chooser = shadowOf(AppFlow.app()).nextStartedActivity
            val uri = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
            assertEquals("com.patronuslabs.surlytics.log_provider", uri.authority)
            assertEquals(log.name + ".zip", uri.lastPathSegment)
            ZipInputStream(File(log.path + ".zip").inputStream()).use { zip ->
                assertEquals(log.name, zip.nextEntry!!.name)
                assertTrue(zip.readBytes().decodeToString().contains("line for the log file"))
            }
            share.performClick()
            AppFlow.settle()
            flow.tapInDialog("Clear")
            assertTrue(LogCollection.logs(flow.activity)!!.isEmpty())
            assertEquals("0 Files", share.summary)
        } finally {
            Timber.uproot(tree)
        }
    }
}
