package com.pelrafen.an3.screens.onecam.ptz

import com.afollestad.materialdialogs.MaterialDialog

/**
 * adapter implementation to provides a possibility to dismiss a dialog
 */
object DismissCancelAction : Function1<MaterialDialog, Unit> {
    override fun invoke(dialog: MaterialDialog) {
        // Closes the dialog without any presenter call.
        dialog.dismiss()
    }
}
