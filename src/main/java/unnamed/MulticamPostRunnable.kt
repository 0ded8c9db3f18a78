/*
 * Runnable that scrolls the multicam fragment to a position fixed when it was created.
 */
package unnamed

import com.pelrafen.an3.screens.multicam.MulticamFragment

class MulticamPostRunnable(val fragment: MulticamFragment, val position: Int) : Runnable {
    override fun run() {
        fragment.autoscrollTo(position)
    }
}
