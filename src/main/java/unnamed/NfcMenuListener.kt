package unnamed

import android.view.MenuItem
import com.pelrafen.an3.screens.face_scanner.FaceScannerFragment

/**
 * The NFC menu item: stops the camera preview and opens the NFC scanning dialog (StateConsumer
 * case 2), which starts the camera again when dismissed.
 */
class NfcMenuListener(private val fragment: FaceScannerFragment) : MenuItem.OnMenuItemClickListener {
    override fun onMenuItemClick(item: MenuItem): Boolean {
        StateConsumer(fragment, 2).accept(item)
        // Returning true marks the click consumed, so no other handler reacts to the item.
        return true
    }
}
