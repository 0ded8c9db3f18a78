/*
 * Stateless function object that dismisses whichever MaterialDialog it receives.
 */
package unnamed

import com.afollestad.materialdialogs.MaterialDialog

object DialogDismissAction : Function1<MaterialDialog, Unit> {
    override fun invoke(dialog: MaterialDialog) {
        dialog.dismiss()
    }
}
