/*
 * On cancel, disposes the connection view's hide timer, then runs its cancel callback if one is
 * set.
 */
package unnamed

import com.pelrafen.an3.views.connectionView.ConnectionView

class ConnectionCancelAction(private val vi: ConnectionView): Function0<Unit> {
    override fun invoke() {
        vi.hideTimer.dispose()
        vi.actionOnCancel?.run { this() }
    }
}
