/*
 * Handles a share-format choice from a dialog: the picked index selects which text is built, and
 * that text is passed to the fragment's shareText.
 */
package unnamed

import com.afollestad.materialdialogs.MaterialDialog
import com.pelrafen.an3.screens.api_test.ApiTestFragment

class ShareChoiceListener(
    private val builder: StringBuilder,
    private val text: String,
    private val fragment: ApiTestFragment,
    private val payload: String
) : (MaterialDialog, Int, CharSequence) -> Unit {

    override fun invoke(dialog: MaterialDialog, index: Int, text: CharSequence) {
        // Index 0 prefixes the builder's contents to the constructor text, and index 2 builds a
        // curl script from the payload. Unknown indices share an empty string, and the dialog's
        // own text argument is unused.
        val result = when (index) {
            0 -> builder.toString() + this.text
            1 -> this.text
            2 -> fragment.makeCurlScrypt(payload)
            3 -> payload
            else -> ""
        }
        fragment.shareText(result)
    }
}
