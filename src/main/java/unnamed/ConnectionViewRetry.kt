/*
 * Retry action for a connection view: it always cancels the hide timer, then runs the retry
 * callback if one is set.
 */
package unnamed

import com.pelrafen.an3.views.connectionView.ConnectionView

private class ConnectionViewRetry(private val view: ConnectionView) : Function0<Unit> {
    override fun invoke() {
        view.hideTimer.dispose()
        view.actionOnRetry?.invoke()
    }
}
