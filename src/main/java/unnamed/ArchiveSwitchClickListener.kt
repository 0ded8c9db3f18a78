/*
 * Flips the wrapped archive switch on each click; the clicked view itself is ignored.
 */
package unnamed

import android.view.View
import com.pelrafen.an3.views.ArchiveSwitch

class ArchiveSwitchClickListener(private val archiveSwitch: ArchiveSwitch) : View.OnClickListener {
    override fun onClick(v: View?) {
        archiveSwitch.toggle()
    }
}
