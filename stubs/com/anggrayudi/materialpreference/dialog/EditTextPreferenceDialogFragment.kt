// Stand-in for MaterialPreference (com.anggrayudi:materialpreference:3.7.0), which no registry serves:
// the dialog of an EditTextPreference, on androidx.preference's. `C0` is the name the code reads the typed
// text under (the library's release build renamed it).
package com.anggrayudi.materialpreference.dialog

import android.view.View
import android.widget.EditText
import androidx.preference.EditTextPreferenceDialogFragmentCompat

class EditTextPreferenceDialogFragment : EditTextPreferenceDialogFragmentCompat() {

    private var editText: EditText? = null

    /** The text currently in the dialog's field, null before the field is shown. */
    val C0: CharSequence?
        get() = editText?.text

    override fun onBindDialogView(view: View) {
        super.onBindDialogView(view)
        editText = view.findViewById(android.R.id.edit)
    }
}
