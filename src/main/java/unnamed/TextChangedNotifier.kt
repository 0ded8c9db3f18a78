package unnamed

import com.anggrayudi.materialpreference.dialog.EditTextPreferenceDialogFragment

/**
 * Passes the current text of the EditTextPreferenceDialogFragment, or an empty string, to the text-changed callback.
 */
class TextChangedNotifier(
    val notifyTextChanged: (String) -> Unit,
    val dialog: EditTextPreferenceDialogFragment
) : Runnable {

    override fun run() {
        // Notify the callback about the text.
        val s = dialog.C0?.toString()
        // A null field gives an empty string, so the callback never receives null.
        notifyTextChanged(s ?: "")
    }
}
