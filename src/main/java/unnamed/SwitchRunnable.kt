/*
 * Runnable that dispatches by id: 0 updates a progress bar, and any other id invokes target as a
 * plain function.
 */
package unnamed

import android.view.View
import androidx.core.widget.ContentLoadingProgressBar

class SwitchRunnable(private val target: Any, private val id: Int) : Runnable {
    override fun run() {
        when (id) {
            0 -> {
                val bar = target as ContentLoadingProgressBar
                bar.c = false
                // c is cleared first; the bar becomes visible, with a set to the current time,
                // only when d is false.
                if (!bar.d) {
                    bar.a = System.currentTimeMillis()
                    bar.visibility = View.VISIBLE
                }
            }
            else -> (target as () -> Unit).invoke()
        }
    }
}
