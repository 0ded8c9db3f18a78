/*
 * Enables the given archive switch whenever it is run.
 */
package unnamed

import com.pelrafen.an3.views.ArchiveSwitch

class ArchiveSwitchEnabler(@JvmField val archiveSwitch: ArchiveSwitch) : Runnable {

    override fun run() {
        archiveSwitch.setEnabled(true)
    }

}
