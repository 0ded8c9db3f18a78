/*
 * Puts the connection view into a waiting state: the given message, a spinner and a cancel button,
 * with the subtitle, retry and icon hidden. It then disposes the view's hide timer.
 */
package unnamed

import android.view.View
import com.pelrafen.an3.views.connectionView.ConnectionView

class ConnectionMessageRunnable(private val view: ConnectionView, private val message: String) : Runnable {
    override fun run() {

        view.visibility = View.VISIBLE
        view.tvTitle.text = message
        view.tvSubtitle.visibility = View.GONE
        view.btnCancel.visibility = View.VISIBLE
        view.btnRetry.visibility = View.GONE

        view.pwWaiter.visibility = View.VISIBLE
        view.ivIcon.visibility = View.GONE

        view.hideTimer.dispose()
    }
}
