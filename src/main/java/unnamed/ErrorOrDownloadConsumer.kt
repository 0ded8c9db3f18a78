/*
 * An RxJava Consumer holds two captured objects, owner and select, whose roles depend on lambdaId.
 * Branch 0 treats the value as a connection error for a server and hides the widget's connecting
 * state. Any other id ignores the received value and marks the captured time interval as
 * downloading on the timeline view.
 */
package unnamed

import com.pelrafen.an3.model.Server
import com.pelrafen.an3.model.archive.TimeInterval
import com.pelrafen.an3.screens.widget.WidgetConfigPresenter
import com.pelrafen.an3.views.timeline.TimelinePresenter
import io.reactivex.rxjava3.functions.Consumer
import timber.log.Timber

public class ErrorOrDownloadConsumer : Consumer<Any> {
    @JvmField
    public val lambdaId: Int

    @JvmField
    public val owner: Any

    /**
     * The type of select depends on the branch: a WidgetConfigPresenter for 0, a TimeInterval
     * otherwise.
     */
    @JvmField
    public val select: Any

    public constructor(owner: Any, select: Any, lambdaId: Int) : super() {
        this.lambdaId = lambdaId
        this.owner = owner
        this.select = select
    }

    override fun accept(value: Any) {
        when(this.lambdaId) {
            0 -> {
                val server = this.owner as Server
                val presenter = this.select as WidgetConfigPresenter
                val error = value as Throwable
                Timber.e(error, "connection error to " + server.name)
                // The view is nullable, so with no view attached only the error is logged.
                presenter.view?.hideConnecting()
            }
            else -> {
                val presenter = this.owner as TimelinePresenter
                val loadingInterval = this.select as TimeInterval
                presenter.view?.setDownloading(loadingInterval)
            }
        }
    }
}
