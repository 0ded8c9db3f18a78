/*
 * Passes the flag and "scale" to the adapter's setIsVideoEnabled, and does nothing while the
 * adapter is null.
 */
package unnamed

import com.pelrafen.an3.screens.multicam.MulticamFragment

class VideoEnabledRunnable(private val fragment: MulticamFragment, private val param: Boolean) : Runnable {

    override fun run() {
        fragment.adapter?.setIsVideoEnabled(param, "scale")
    }
}
