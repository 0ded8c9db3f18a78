/*
 * A no-argument callback that disposes the activity's current subscription when invoked.
 */
package unnamed

import com.pelrafen.an3.screens.fingerprint.FingerprintActivity

class FingerprintDisposeAction(val activity: FingerprintActivity) : () -> Unit {
    override fun invoke() {
        activity.subscription.dispose()
    }
}
