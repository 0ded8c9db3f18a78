package unnamed

import android.view.MenuItem
import com.pelrafen.an3.screens.face_scanner.FaceScannerFragment

/**
 * The flash menu item of the scanner: turns the camera's torch on or off and checks the item to
 * match. Kind 1 is the face scanner's item, the only kind in use.
 */
class FlashMenuListener(private val target: Any, private val kind: Int) : MenuItem.OnMenuItemClickListener {
    override fun onMenuItemClick(item: MenuItem): Boolean {
        val fragment = target as FaceScannerFragment
        // With no camera source yet, the click is still consumed and the flash is left as it is.
        val source = fragment.cameraSource ?: return true
        source.isFlashOn = !source.isFlashOn
        item.isChecked = source.isFlashOn
        return true
    }
}
