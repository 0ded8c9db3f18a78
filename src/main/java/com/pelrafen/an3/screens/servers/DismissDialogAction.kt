/*
 * Dialog callback singleton that only dismisses the dialog it is given.
 */
package com.pelrafen.an3.screens.servers

import com.afollestad.materialdialogs.MaterialDialog

object DismissDialogAction : (MaterialDialog) -> Unit {
    override fun invoke(dialog: MaterialDialog) { dialog.dismiss() }
}
