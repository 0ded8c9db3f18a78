/*
 * One Rx Consumer whose case decides how target and param are cast and what happens. Case 0 hands
 * a Disposable to ConfigCache and logs the server name. Case 1 stores an Int as the telemetry
 * channel. Case 2 logs an audit-loading error, empties the list and stops refreshing. Every other
 * case adds a Disposable to the exporter's composite.
 */
package unnamed

import com.pelrafen.an3.api.axxonnext.AxxonNextConfiguration
import com.pelrafen.an3.api.axxonnext.AxxonNextTelemetry
import com.pelrafen.an3.api.util.ConfigCache
import com.pelrafen.an3.screens.audit.AuditPresenter
import com.pelrafen.an3.utils.media_export.MediaExporter
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.functions.Consumer
import timber.log.Timber

class MultiCaseConsumer2(
    val target: Any,
    val case: Int,
) : Consumer<Any> {
    override fun accept(param: Any) {
        when (case) {
            0 -> {
                val configuration = target as AxxonNextConfiguration
                ConfigCache.setSilentConfigLoading(param as Disposable)
                AxxonNextConfiguration.logger.info(
                    String.format("silent loading configuration of server %s..", configuration.server.name)
                )
            }
            1 -> {
                // the acquired session id, sent with every telemetry call
                (target as AxxonNextTelemetry).channel = param as Int
            }
            2 -> {
                val presenter = target as AuditPresenter
                Timber.e(param as Throwable, "error loading audit events")
                // view is nullable, so with no view attached both updates are skipped.
                presenter.view?.setItems(emptyList())
                presenter.view?.setRefreshing(false)
            }
            else -> {
                (target as MediaExporter).compositeDisposable.add(param as Disposable)
            }
        }
    }
}
