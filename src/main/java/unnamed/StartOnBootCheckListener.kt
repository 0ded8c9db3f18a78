/*
 * Writes each checkbox change straight into the dialog's eventsUpdatesStartOnBoot preference, with
 * no check or rollback.
 */
package unnamed

import android.widget.CompoundButton
import com.pelrafen.an3.screens.events_updater.EventsUpdaterDialog

class StartOnBootCheckListener(private val dialog: EventsUpdaterDialog) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        dialog.prefs.eventsUpdatesStartOnBoot = isChecked
    }
}
