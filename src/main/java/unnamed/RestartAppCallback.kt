/*
 * Dialog callback that asks the app instance, if one exists, to restart.
 */
package unnamed

import com.afollestad.materialdialogs.MaterialDialog
import com.pelrafen.app.App

class RestartAppCallback:(MaterialDialog) -> Unit {
    override fun invoke(it: MaterialDialog) {
        App.instance?.restartApp()
    }
}
