/*
 * Consumer with two cases. Case 0 ignores param and restarts the telemetry wrapper's work on the
 * io scheduler. Every other case takes a WebserverStatistic and starts a per-second UI-thread
 * ticker that passes its time and uptime to UptimeTickConsumer.
 */
package unnamed

import com.pelrafen.an3.api.common.TelemetryActionWrapper
import com.pelrafen.an3.model.axxonnext.WebserverStatistic
import com.pelrafen.an3.screens.status.StatusPresenter
import com.pelrafen.an3.utils.rx.observeOnUiThread
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.functions.Consumer
import io.reactivex.rxjava3.schedulers.Schedulers
import java.util.concurrent.TimeUnit

class StatusUpdateConsumer2(
    val target: Any,
    val case: Int,
) : Consumer<Any> {
    override fun accept(param: Any) {
        when (case) {
            0 -> {
                val wrapper = target as TelemetryActionWrapper
                // Disposing first stops the previous run, so only one start() subscription stays
                // active.
                wrapper.disposable.dispose()
                // Errors are logged, then turned into completion, so subscribe() needs no error
                // handler. TelemetryCompleteAction sits upstream of onErrorComplete, so it does
                // not run on error.
                wrapper.disposable = wrapper.start().subscribeOn(Schedulers.io())
                    .doOnComplete(TelemetryCompleteAction(wrapper))
                    .doOnError(ThrowableConsumers.TELEMETRY_ERROR)
                    .onErrorComplete()
                    .subscribe()
            }
            else -> {
                val presenter = target as StatusPresenter
                val statistic = param as WebserverStatistic
                val dateUtc = statistic.time.dateUtc
                val uptime = statistic.uptime.toLong()
                // Dropping the old ticker first keeps a single interval alive. The new one emits
                // at once (0 delay) and then every second.
                presenter.uptimeDisposable.dispose()
                // tick every second to show the running uptime
                presenter.uptimeDisposable = Observable.interval(0L, 1L, TimeUnit.SECONDS).observeOnUiThread()
                    .subscribe(UptimeTickConsumer(dateUtc, uptime, presenter), ThrowableConsumers.UPTIME_ERROR)
            }
        }
    }
}
