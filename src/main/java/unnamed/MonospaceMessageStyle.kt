/*
 * Styles a dialog message for raw text: small monospace type, with horizontal scrolling instead of
 * line wrapping.
 */
package unnamed

import android.graphics.Typeface

import com.afollestad.materialdialogs.message.DialogMessageSettings

object MonospaceMessageStyle : Function1<DialogMessageSettings, Unit> {

    override operator fun invoke(settings: DialogMessageSettings) {
        settings.messageTextView.textSize = 10f
        settings.messageTextView.typeface = Typeface.MONOSPACE
        settings.messageTextView.setHorizontallyScrolling(true)
    }
}
