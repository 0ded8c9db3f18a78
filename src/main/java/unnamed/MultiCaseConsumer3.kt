/*
 * One Rx consumer that dispatches on caseId across six unrelated callbacks, casting the target and
 * the emitted value to the types each case expects. The cases forward an Int to a subject, log a
 * cached configuration load, handle event and macro loading errors, store a server, and start
 * media export status polling.
 */
package unnamed

import com.pelrafen.an3.api.intellect.IntellectClient
import com.pelrafen.an3.model.Server
import com.pelrafen.an3.screens.events.EventsPresenter
import com.pelrafen.an3.screens.servers.ServersPresenter
import com.pelrafen.an3.screens.widget.WidgetConfigPresenter
import com.pelrafen.an3.utils.media_export.MediaExporter
import io.reactivex.rxjava3.functions.Consumer
import io.reactivex.rxjava3.subjects.Subject
import timber.log.Timber

class MultiCaseConsumer3(val target: Any, val caseId: Int) : Consumer<Any> {
    override fun accept(t: Any) {
        when (caseId) {
            0 -> (target as Subject<Int>).onNext(t as Int)

            1 -> {
                val config = target as IntellectClient.ConfigurationImpl
                t as List<*>
                config.client.logger.info("configuration loaded from CACHE")
            }

            2 -> {
                val presenter = target as EventsPresenter
                // The refresh indicator is stopped after logging, so a failed initial load does
                // not leave it spinning.
                val throwable = t as Throwable
                Timber.e(throwable, "initial portion not loaded")
                presenter.view?.setRefreshing(false)
            }

            3 -> {
                val presenter = target as ServersPresenter
                val server = t as Server
                presenter.db.putServer(server)
            }

            4 -> {
                val presenter = target as WidgetConfigPresenter
                val throwable = t as Throwable
                Timber.e(throwable, "macro commands loading error")
                presenter.view?.hideConnecting()
            }

            else -> {
                val mediaExporter = target as MediaExporter
                val exportId = t as String
                // exportId is stored before polling starts, so it holds the id being polled.
                mediaExporter.exportId = exportId
                Timber.d("запрос статуса")
                mediaExporter.pollStatus(exportId)
            }
        }
    }
}
