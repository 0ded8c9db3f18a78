/*
 * Turns the chosen snooze list position into a start and end time in epoch milliseconds. It passes
 * both to the fragment's presenter and then closes the dialog.
 */
package unnamed

import com.afollestad.materialdialogs.MaterialDialog
import com.pelrafen.an3.screens.status.StatusFragment
import java.util.Calendar
import java.util.Date
import java.util.TimeZone

class SnoozeDialogCallback(val fragment: StatusFragment) : Function3<MaterialDialog, Int, CharSequence, Unit> {
	override fun invoke(
		dialog: MaterialDialog,
		position: Int,
		text: CharSequence
	) {
		// All fixed choices add to this one now value. For example, position 0 ends at now +
		// 900000 ms, which is 15 minutes.
		val now: Long = Date().getTime()
		when (position) {
			0 -> this.fragment.presenter.pushSnooze(
				now,
				now + 15 * 60 * 1000
			)
			1 -> this.fragment.presenter.pushSnooze(now, now + 1000 * 60 * 60)
			2 -> this.fragment.presenter.pushSnooze(
				now,
				now + // 2 hours
						1000 * 60 * 60 * 2
			)
			3 -> this.fragment.presenter.pushSnooze(
				now,
				now + // 4 hours
						1000 * 60 * 60 * 4
			)
			4 -> this.fragment.presenter.pushSnooze(
				now,
				now + // 8 hours
						1000 * 60 * 60 * 8
			)
			5 -> {
				// The calendar is read separately from now and moved one day ahead in UTC. The end
				// therefore falls about 86400000 ms, or 24 hours, after now.
				val calendar: Calendar = Calendar.getInstance(TimeZone.getTimeZone("utc"))
				calendar.add(Calendar.DATE, 1)
				this.fragment.presenter
					.pushSnooze(now, calendar.getTimeInMillis())
			}
			// Position 6 pushes an end equal to its start. Positions outside 0 to 6 push nothing,
			// but the dialog is still dismissed.
			6 -> this.fragment.presenter
				.pushSnooze(now, now)
			else -> {}
		}
		dialog.dismiss()
	}
}
