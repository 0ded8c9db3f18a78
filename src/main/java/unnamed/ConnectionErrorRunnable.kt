/*
 * When run, switches a ConnectionView into its error state: shows the title, the cause subtitle,
 * the retry button and the warning icon, hides the waiter, and disposes hideTimer.
 */
package unnamed

import android.view.View
import com.pelrafen.app.R
import com.pelrafen.an3.views.connectionView.ConnectionView

class ConnectionErrorRunnable(private val view: ConnectionView, private val message: String, private val cause: String) : Runnable {
    override fun run() {
        view.visibility = View.VISIBLE
        view.tvTitle.text = message
        view.tvSubtitle.text = cause
        view.tvSubtitle.visibility = View.VISIBLE
        view.btnRetry.visibility = View.VISIBLE
        view.pwWaiter.visibility = View.GONE
        view.ivIcon.visibility = View.VISIBLE
        view.ivIcon.setImageResource(R.drawable.ic_warning_24px)
        view.hideTimer.dispose()
    }
}
