/*
 * Adapts a no-argument delete callback to a view click listener and ignores the clicked view.
 */
package unnamed

import android.view.View

class DeleteActionClickListener(val onDeleteAction: Function0<Unit>) : View.OnClickListener {
    override fun onClick(view: View?) {
        onDeleteAction()
    }
}
