/*
 * Wraps a server URL change in a Completable. On subscribe, it posts a runnable to the activity's
 * UI thread, passing it the server name, the new URL and the emitter.
 */
package unnamed

import com.pelrafen.an3.screens.servers.ServersActivity

import io.reactivex.rxjava3.core.CompletableEmitter
import io.reactivex.rxjava3.core.CompletableOnSubscribe

class ServerUrlUpdate(
    private val activity: ServersActivity,
    private val serverName: String,
    private val newUrl: String
    ) : CompletableOnSubscribe{
    override fun subscribe(emitter: CompletableEmitter) {

        activity.runOnUiThread(
            ServerUrlChangedRunnable(
                activity,
                serverName,
                newUrl,
                emitter
            )
        )
    }
}
