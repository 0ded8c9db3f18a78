/*
 * Shows a dialog asking whether to accept a server's changed URL and ties the answer to a pending
 * Completable, with yes and no each passing the emitter to a click lambda. The message fills the
 * name and url placeholders of a string pattern.
 */
package unnamed

import com.afollestad.materialdialogs.MaterialDialog
import com.pelrafen.app.R
import com.pelrafen.an3.screens.servers.ServersActivity
import com.squareup.phrase.Phrase
import io.reactivex.rxjava3.core.CompletableEmitter

class ServerUrlChangedRunnable(
    val activity: ServersActivity,
    val serverName: String,
    val newUrl: String,
    val emitter: CompletableEmitter
) :
    Runnable {
    override fun run() {
        val msg = Phrase.from(activity.resources, R.string.server_url_changed_pattern)
            .putOptional("name", serverName)
            .putOptional("url", newUrl)
            .format()
        MaterialDialog(activity).show {
            title(R.string.server_url_changed)
            message(text = msg)
            positiveButton(
                android.R.string.yes,
                click = CompleteOnDismissLambda(emitter)
            )
            negativeButton(
                android.R.string.no,
                click = DialogCancelEmitterLambda(emitter)
            )
        }
        // The analytics event is logged right after the dialog is shown, not when the user
        // answers.
        activity.analytics.uiAction(activity, "show redirected")
    }
}
