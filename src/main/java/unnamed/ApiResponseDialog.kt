/*
 * Acts as a plain no-argument callback; all the work happens in invoke, which reads the nullable
 * text captured at construction.
 */
package unnamed

import com.afollestad.materialdialogs.MaterialDialog
import com.pelrafen.app.R
import com.pelrafen.an3.screens.api_test.ApiTestFragment
import com.pelrafen.an3.utils.toast

/**
 * Shows the API response in a dialog, or a toast when there is none.
 */
class ApiResponseDialog(private val text: String?, private val fragment: ApiTestFragment) : Function0<Unit> {

    override fun invoke() {
        if (this.text != null) {
            // The dialog needs the fragment's context, so requireContext throws if the fragment is
            // no longer attached. The message shows the character count first: for "abc" it starts
            // with "Length: 3".
            MaterialDialog(this.fragment.requireContext())
                .title(R.string.view_response)
                .message(
                    text = "Length: ${this.text.length}\n${this.text}",
                    applySettings = MonospaceMessageStyle
                )
                .negativeButton()
                .show()
        } else {
            // An empty string is not null and still gets the dialog with "Length: 0".
            this.fragment.toast(R.string.empty)
        }
    }
}
