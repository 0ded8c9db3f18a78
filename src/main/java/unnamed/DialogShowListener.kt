/*
 * Starts the fragment's circular reveal animation on the given view once the dialog has been
 * shown.
 */
package unnamed

import android.content.DialogInterface
import android.view.View
import com.pelrafen.an3.screens.BaseDialogFragment

class DialogShowListener (private val fragment: BaseDialogFragment, private val view: View) : DialogInterface.OnShowListener {
    override fun onShow(dialog: DialogInterface) {
        fragment.animateCircularReveal (view, true)
    }
}
