package com.pelrafen.an3.views.timeline

import android.app.Application
import android.view.View
import com.pelrafen.an3.model.archive.TimeInterval
import com.pelrafen.app.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
class TimelineMappingTest {
    @Test
    fun timeAndRulerPositionMapBothWays() {
        val timeline = TimelineView(RuntimeEnvironment.getApplication())
        // Measured and laid out at exactly 1000×300, so the ruler has bounds before any mapping.
        timeline.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY))
        timeline.layout(0, 0, 1000, 300)
        // A one-hour window, 3 600 000 to 7 200 000 ms; 4 500 000 is (4.5 − 3.6) / 3.6 = a quarter
        // of the way in.
        timeline.setVisibleInterval(TimeInterval(3_600_000, 7_200_000))
        val ruler = timeline.findViewById<Ruler>(R.id.ruler)

        val left = ruler.timeToScreen(3_600_000)
        val quarter = ruler.timeToScreen(4_500_000)
        val right = ruler.timeToScreen(7_200_000)
        assertEquals(ruler.bounds.left.toFloat(), left, 0.01f)
        assertEquals(ruler.bounds.right.toFloat(), right, 0.01f)
        assertEquals(left + (right - left) / 4, quarter, 0.01f)
        // The way back goes through a float position, so it is allowed a second of round-off.
        assertEquals(4_500_000.0, timeline.screenToTime(quarter).toDouble(), 1_000.0)
    }
}
