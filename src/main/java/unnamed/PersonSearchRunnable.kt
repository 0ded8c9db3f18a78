/*
 * Deferred task that asks the fragment's presenter, read at run time, to search for one person by
 * id.
 */
package unnamed

import com.pelrafen.an3.screens.face_scanner.FaceScannerFragment

class PersonSearchRunnable(private val fragment: FaceScannerFragment, private val personId: String) : Runnable {
    override fun run() {
        fragment.presenter.searchPersonById(personId)
    }
}
