/*
 * Runnable that turns the connection view into a finished message: it shows the title text and
 * done icon, hides the subtitle, progress and cancel button, then disposes the view's hide timer.
 */
package unnamed

import android.view.View
import com.pelrafen.app.R
import com.pelrafen.an3.views.connectionView.ConnectionView

class ShowMessageRunnable(private val view: ConnectionView, private val message: String) :
    Runnable {
    override fun run() {
        view.visibility = View.VISIBLE
        view.tvTitle.text = message
        view.tvSubtitle.visibility = View.GONE
        view.pwWaiter.visibility = View.GONE
        view.btnCancel.visibility = View.GONE
        view.ivIcon.visibility = View.VISIBLE
        view.ivIcon.setImageResource(R.drawable.ic_round_done_24px)
        view.hideTimer.dispose()
    }
}
