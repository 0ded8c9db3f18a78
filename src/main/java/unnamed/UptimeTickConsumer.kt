package unnamed

import com.pelrafen.an3.screens.status.StatusPresenter
import io.reactivex.rxjava3.functions.Consumer

/**
 * Each second tick moves the server time (ms) and uptime (seconds) of the last webserver
 * statistic on by the seconds passed since it came, and shows them.
 */
class UptimeTickConsumer(
    private val dateUtc: Long,
    private val uptime: Long,
    private val presenter: StatusPresenter
) : Consumer<Long> {
    override fun accept(seconds: Long) {
        presenter.view?.showTime(dateUtc + seconds * 1000, uptime + seconds)
    }
}
