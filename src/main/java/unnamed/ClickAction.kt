/*
 * Wraps a no-argument callback as a view click listener, invoking it on every click.
 */
package unnamed

import android.view.View

class ClickAction(val callback: () -> Unit, val kind: Int) : View.OnClickListener {

    override fun onClick(v: View) {


        when (kind) {
            0 -> callback()
            else -> {
                callback()
            }
        }
    }
}
