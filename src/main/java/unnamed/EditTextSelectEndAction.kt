/*
 * Dialog callback that puts the cursor after the given text. The text must fit within the field's
 * content, or setSelection throws.
 */
package unnamed

import android.widget.EditText
import com.afollestad.materialdialogs.MaterialDialog

private class EditTextSelectEndAction(private val editText: EditText, private val text: CharSequence): Function1<MaterialDialog, Unit> {
    override fun invoke(p1: MaterialDialog) {
        editText.setSelection(text.length)
    }
}
