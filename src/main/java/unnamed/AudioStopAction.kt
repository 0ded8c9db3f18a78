/*
 * Stops speaker audio on the player's live source as an Rx action, using the player's client and
 * its audioDisposable as shared state.
 */
package unnamed

import com.pelrafen.an3.media.players.PlayerMJPEG
import io.reactivex.rxjava3.functions.Action
import io.reactivex.rxjava3.schedulers.Schedulers

class AudioStopAction(private val player: PlayerMJPEG) : Action {
    override fun run() {
        // Nothing is sent unless a speaker request id exists and the current audioDisposable is
        // not yet disposed.
        if (player.client.audio(player.liveSourceId).speaker()
                .isPresent && !player.audioDisposable.isDisposed
        ) {
            // The speaker id is looked up again here and passed to audioStop, which runs on the io
            // scheduler with empty success and error handlers.
            player.client.audio(player.liveSourceId).speaker().ifPresent { requestID ->
                val disposable = player.client.audio(player.liveSourceId)
                    .audioStop(requestID)
                    .subscribeOn(Schedulers.io())
                    .subscribe({ }, { })

                // The new subscription, after autodispose() in the player's scope, replaces
                // audioDisposable.
                player.audioDisposable = with(player) { disposable.autodispose() }
            }
        }
    }
}
