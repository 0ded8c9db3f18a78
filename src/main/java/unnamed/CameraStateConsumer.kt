/*
 * Dispatches RxJava values through one Consumer whose integer kind picks the handler. The consumer
 * object given to the constructor is cast to the type that kind expects, and each received value
 * is cast the same way. A mismatched pair therefore fails with ClassCastException only when accept
 * runs.
 */
package unnamed

import com.pelrafen.an3.api.intellect.IntellectClient
import com.pelrafen.an3.media.players.PlayerMJPEG
import com.pelrafen.an3.model.Camera
import com.pelrafen.an3.model.axxonnext.CameraState
import com.pelrafen.an3.model.axxonnext.SearchEvent
import com.pelrafen.an3.screens.onecam.CameraPresenter
import com.pelrafen.an3.screens.status.StatusPresenter
import com.pelrafen.an3.utils.archive_search.Searcher

import io.reactivex.rxjava3.functions.Consumer

import timber.log.Timber

/**
 * Shared consumer; [kind] selects what is done with [consumer] and the received value.
 */
class CameraStateConsumer(
    private val consumer: Any,
    private val kind: Int
) : Consumer<Any> {
    override fun accept(t: Any) {
        when (kind) {
            // Kind 0 drops the cached snapshot for this camera, keyed by the presenter client's
            // server id and the camera id.
            0 -> {
                val presenter = consumer as MulticamPresenter
                val camera = t as Camera
                presenter.snapshotCache.del(presenter.snapshotCache.makeKey(presenter.client.server.id.toLong(), camera.id))
            }
            // Kind 1 ignores the value and only logs that the configuration loaded.
            1 -> {
                val configuration = consumer as IntellectClient.ConfigurationImpl
                configuration.client.logger.info("configuration silently loaded from SERVER")
            }
            // Kind 2 logs the error against the player's camera and reports code -1, using the
            // message or, when it is null, toString.
            2 -> {
                val player = consumer as PlayerMJPEG
                val throwable = t as Throwable
                Timber.e(throwable, "⚠ error on %s".format(player.camera.id))
                player.onError(-1, throwable.message ?: throwable.toString())
            }
            // The state is stored before logging and pushing, so both read the new value; a null
            // view skips the push.
            3 -> {
                val presenter = consumer as CameraPresenter
                presenter.cameraState = t as CameraState.State
                Timber.i("set state of camera ${presenter.camera.name}: ${presenter.cameraState}")
                presenter.view?.setState(presenter.cameraState)
            }
            // The same count goes in twice, so 5 becomes showCameraStates(5, 5); a Long above
            // Int.MAX_VALUE wraps in toInt.
            4 -> {
                val presenter = consumer as StatusPresenter
                val count = t as Long
                presenter.view?.showCameraStates(count.toInt(), count.toInt())
            }
            else -> {
                // Any other kind, negatives included, is treated as a Searcher receiving an event
                // list.
                val searcher = consumer as Searcher
                val list = t as SearchEvent.EventsList
                // An empty list throws, so the log line below runs only for non-empty results.
                if (list.events.isEmpty()) throw searcher.EmptyResultException()
                Timber.i("${searcher.getSearchType().name} search results loaded: GUID=${searcher.searchId}, size=" + list.events.size)
            }
        }
    }
}
