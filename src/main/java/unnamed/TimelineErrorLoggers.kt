package unnamed

import com.pelrafen.an3.views.timeline.TimelinePresenter
import io.reactivex.rxjava3.functions.Consumer
import timber.log.Timber

/** Logs a failed periodic archive refresh. */
object ArchiveUpdateErrorLogger {
    @JvmField
    val logError = Consumer<Throwable> { Timber.e(it, "error update archive") }
}

/** Logs a failed search of the previous archive interval. */
object ThrowableLogger {
    @JvmField
    val logError = Consumer<Throwable> { Timber.e(it, "error load previous interval") }
}

/** Logs a failed load of the archive intervals. */
object SubscribeErrorCallbacks {
    @JvmField
    val errorHandler = Consumer<Throwable> { Timber.e(it, "error load intervals") }
}

/** A failed load of the archive depth: logged and shown on the timeline. */
class ArchiveDepthErrorConsumer(private val presenter: TimelinePresenter) : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        Timber.e(t, "cant load archive depth")
        presenter.view?.showErrorMessage(t.message ?: t.javaClass.simpleName)
    }
}
