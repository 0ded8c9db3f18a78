/*
 * Click listener that runs the given delete action on every click, ignoring the clicked view.
 */
package unnamed

import android.view.View

class DeleteClickListener(private val onDeleteAction: () -> Unit) : View.OnClickListener {
    override fun onClick(v: View) {
        onDeleteAction()
    }
}
