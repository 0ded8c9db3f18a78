/*
 * Deferred status-screen work: logs, posts a ShowMulticamEvent with false on the fragment's bus,
 * then clears its pendingRunnable reference.
 */
package unnamed

import com.pelrafen.an3.screens.status.StatusFragment
import com.pelrafen.an3.utils.rxEvents.ShowMulticamEvent

import timber.log.Timber

class StatusMulticamRunnable(private val statusFragment: StatusFragment) : Runnable {
    override fun run() {
        with(statusFragment) {
            Timber.i("feix onResumeAction exec")
            rxBus.post(ShowMulticamEvent(false))
            pendingRunnable = null
        }
    }
}
