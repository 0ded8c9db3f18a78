package unnamed

import android.view.MenuItem
import com.pelrafen.an3.screens.events.EventsFragment
import com.pelrafen.an3.utils.tutorial.Tutorial

/** Shows the events tutorial on click unless it is already shown. */
class EventsTutorMenuListener(private val fragment: EventsFragment) : MenuItem.OnMenuItemClickListener {

	/**
	 * Returns false when the tutorial is already shown, leaving the click unconsumed.
	 */
	override fun onMenuItemClick(item: MenuItem): Boolean = fragment.run {
		if (scrollTutor.shown) {
			false
		} else {
			// Both tutorial flags are set before showing.
			prefs.tutorShowEvents = true
			prefs.tutorShowEventsScroll = true
			Tutorial.show(this)
			true
		}
	}
}
