/*
 * Dialog callback that ignores its dialog, for buttons that need no action.
 */
package com.pelrafen.an3.screens.settings

import com.afollestad.materialdialogs.MaterialDialog

object NoOpDialogAction : (MaterialDialog) -> Unit {
    override fun invoke(dialog: MaterialDialog) {
        // do nothing
    }
}
