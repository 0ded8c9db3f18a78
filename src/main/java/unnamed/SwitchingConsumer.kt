/*
 * A consumer whose kind fixes both the target type and what is done with each value. Kind 0
 * reports an audio recorder's start, kind 1 finishes an alert review, and any other kind shows or
 * hides the filter by type for an events updater.
 */
package unnamed

import com.pelrafen.an3.api.common.Client
import com.pelrafen.an3.media.audio.AudioTranciever
import com.pelrafen.an3.model.ServerKind
import com.pelrafen.an3.screens.event_detail.EventsDetailPresenter
import com.pelrafen.an3.screens.events_updater.EventsUpdaterPresenter
import io.reactivex.rxjava3.functions.Consumer
import timber.log.Timber

class SwitchingConsumer : Consumer<Any> {
    val target: Any?
    val kind: Int

    constructor(target: Any?, kind: Int) : super() {
        this.target = target
        this.kind = kind
    }

    override fun accept(t: Any) {
        when (kind) {
            0 -> {
                val tranciever = target as AudioTranciever
                // The listener is called only when isFirstRun returns true and a listener is set.
                if (tranciever.startable.isFirstRun() && tranciever.listener != null) {
                    Timber.d("AudioRecord started")
                    tranciever.listener!!.onAudioRecorderStart()
                }
            }
            1 -> {
                val presenter = target as EventsDetailPresenter
                Timber.i("complete alert success: " + (t as Boolean?))
                presenter.view?.onAlertReviewed()
                // The flag is cleared only after the view has been told the alert was reviewed.
                presenter.reviewInProgress = false
            }
            else -> {
                val presenter = target as EventsUpdaterPresenter
                val client = t as Client
                // Only AxxonNext servers show the filter.
                presenter.view?.setFilterByTypeVisibility(client.server.kind == ServerKind.AxxonNext)
            }
        }
    }
}
