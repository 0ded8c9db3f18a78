/*
 * A single consumer class serves three RxJava subscriptions, chosen by kind. Kind 0 reloads video
 * sources after a delay, kind 1 reports new events, and any other kind stores a received Client on
 * a servers presenter.
 */
package unnamed

import com.pelrafen.an3.api.axxonnext.AxxonNextConfiguration
import com.pelrafen.an3.api.common.Client
import com.pelrafen.an3.screens.events.EventsPresenter
import com.pelrafen.an3.screens.servers.ServersPresenter
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.functions.Consumer
import timber.log.Timber
import java.util.concurrent.TimeUnit

class DispatchConsumer(@JvmField val obj: Any, @JvmField val kind: Int) : Consumer<Any> {
    override fun accept(value: Any) {
        when (kind) {
            0 -> {
                val configuration = obj as AxxonNextConfiguration
                val alert = value as Map<*, *>

                // The delay is 1 second for fewer than 16 alert entries and 8 seconds otherwise,
                // so a map with 3 entries waits 1 second. Errors go to the shared error consumer.
                Single.timer(if (alert.size < 16) 1L else 8L, TimeUnit.SECONDS).flatMap {
                    configuration.loadVideoSources() }.doOnSuccess(ActionHandlerConsumer(configuration, 1)).doOnSubscribe(AlertCancelHandler(configuration, 1)).subscribe(ErrorLogger.ignoreMap, ErrorConsumer.INSTANCE)
            }
            1 -> {
                val events = value as List<*>
                (obj as EventsPresenter).view?.showHasNewEvents(events.size)
                obj.updatesDisposable.dispose()
                Timber.i("new events detected")
            }
            else -> {
                (obj as ServersPresenter).client = value as Client
            }
        }
    }
}
