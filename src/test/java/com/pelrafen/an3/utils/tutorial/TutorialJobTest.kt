package com.pelrafen.an3.utils.tutorial

import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import com.getkeepsafe.taptargetview.TapTarget
import com.getkeepsafe.taptargetview.TapTargetView
import com.pelrafen.an3.screens.main_activity.MainActivity
import com.pelrafen.an3.screens.multicam.MulticamFragment
import com.pelrafen.an3.screens.servers.ServersActivity
import com.pelrafen.an3.screens.settings.SettingsActivity
import com.pelrafen.an3.utils.Prefs
import com.pelrafen.app.App
import com.pelrafen.app.AppFlow
import com.pelrafen.app.R
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.kodein.di.direct
import org.kodein.di.generic.instance
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.util.ReflectionHelpers

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class TutorialJobTest {
    /**
     * Read from the app's Kodein container when the test instance is built, so the Robolectric
     * application has to exist by then.
     */
    private val prefs: Prefs = (AppFlow.app() as App).kodein.direct.instance()

    /** The tutorial's views on the screen, after the start delay. */
    private fun shown(flow: AppFlow): List<TapTargetView> {
        // Advances the main looper's clock by 3 s, so work posted with a delay up to then runs; a
        // tutorial started later than that would count as not shown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        val root = flow.activity.window.decorView as ViewGroup
        // Only direct children of the decor view are counted.
        return (0 until root.childCount).map { root.getChildAt(it) }.filterIsInstance<TapTargetView>()
    }

    @Test
    fun resetInSettingsShowsEachTutorialOnceAgain() = AppFlow().use { flow ->
        flow.launch()
        val servers = flow.openedAs(ServersActivity::class.java)
        // this build starts with the tutorials off
        assertEquals(0, shown(flow).size)
        servers.findViewById<View>(R.id.settings).performClick()
        flow.openedAs(SettingsActivity::class.java)
        flow.tap("About")
        flow.tap("Restart tutorial")
        flow.tapInDialog("OK")
        assertEquals(true, prefs.tutorShowMulticam)
        flow.pressBack()
        flow.pressBack()
        // single() fails on no view as well as on two, so this also checks that only one tutorial
        // opens.
        val tutorial = shown(flow).single()
        // a tap beside the target ends the sequence, and the screen shows it no more
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
            // x = 1, y = height − 1 is the bottom-left corner, away from the target; DOWN and UP
            // together make the tap.
            tutorial.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 1f, tutorial.height - 1f, 0))
        }
        AppFlow.settle()
        assertFalse(prefs.tutorShowServers)
        servers.findViewById<View>(R.id.settings).performClick()
        flow.openedAs(SettingsActivity::class.java)
        flow.pressBack()
        // Coming back to the server list after the reset and the dismissal must show nothing.
        assertEquals(0, shown(flow).size)
    }

    /** The title of the step a tutorial's view shows. */
    private fun title(view: TapTargetView): String =
        ReflectionHelpers.getField<CharSequence>(ReflectionHelpers.getField<TapTarget>(view, "target"), "title").toString()

    /** A tap beside the step's target, which ends the sequence. */
    private fun dismiss(view: TapTargetView) {
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
            view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 1f, view.height - 1f, 0))
        }
        AppFlow.settle()
    }

    @Test
    fun theGridsHelpShowsItsControlsAndTheFilterSheets() = AppFlow().use { flow ->
        flow.launch()
        flow.tap(R.id.layClickable, "Demo")
        flow.openedAs(MainActivity::class.java)
        val grid = flow.fragmentIn(R.id.mainContainer) as MulticamFragment
        val toolbar = grid.requireView().findViewById<androidx.appcompat.widget.Toolbar>(R.id.toolbar)
        // Goes through the menu's own listener, so it works even when the item sits in the
        // overflow.
        toolbar.menu.performIdentifierAction(R.id.action_help, 0)
        val steps = shown(flow).single()
        assertEquals("Camera order", title(steps))
        dismiss(steps)
        assertFalse(prefs.tutorShowMulticam)

        // After the toolbar click, the same help action is expected to start at "Filters" instead
        // of "Camera order".
        toolbar.performClick()
        AppFlow.settle()
        toolbar.menu.performIdentifierAction(R.id.action_help, 0)
        assertEquals("Filters", title(shown(flow).single()))
    }
}
