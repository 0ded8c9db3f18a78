/*
 * Runs one of three reactions chosen by caseIndex, casting owner, secondary and the consumed value
 * to the types that case expects. The three reactions handle a server connection error, a yes/no
 * answer about importing a config from an intent, and a loaded archive interval for a timeline.
 */
package unnamed

import android.content.Intent
import com.pelrafen.an3.model.Server
import com.pelrafen.an3.model.archive.TimeInterval
import com.pelrafen.an3.screens.events_updater.EventsUpdaterPresenter
import com.pelrafen.an3.utils.ConfigImporter
import com.pelrafen.an3.utils.ViewUtils
import com.pelrafen.an3.views.timeline.TimelinePresenter
import io.reactivex.rxjava3.functions.Consumer
import timber.log.Timber

/**
 * Consumes rx events using two captured values
 */
class MultiActionConsumer(
    private val owner: Any,
    private val secondary: Any,
    private val caseIndex: Int
) : Consumer<Any> {

    override fun accept(throwable: Any) {
        when (caseIndex) {
            0 -> {
                // These bare casts smart-cast owner and secondary for the rest of the branch.
                owner as Server
                secondary as EventsUpdaterPresenter

                Timber.e(throwable as Throwable, "error connect to server ${owner.name}")
                secondary.view?.hideWaiter()
            }
            1 -> {
                @Suppress("NAME_SHADOWING")
                val owner = owner as ConfigImporter

                @Suppress("NAME_SHADOWING")
                val secondary = secondary as Intent

                @Suppress("NAME_SHADOWING")
                val throwable = throwable as Boolean

                // Only a true value triggers the import, and data!! throws if the intent carries
                // no URI.
                if (throwable) {
                    val uri = secondary.data!!
                    owner.importFromUri(uri)
                }
            }
            else -> {
                @Suppress("NAME_SHADOWING")
                val owner = owner as TimelinePresenter

                @Suppress("NAME_SHADOWING", "UNCHECKED_CAST")
                val secondary = secondary as (() -> Unit)?

                @Suppress("NAME_SHADOWING")
                val throwable = throwable as TimeInterval
                // The loaded interval is passed through cutTo with the current time. The same
                // result then becomes both the archive bounds and the loaded interval, and both
                // are pushed to the view before the levels update.
                val interval = throwable.cutTo(ViewUtils.now())
                Timber.i("loaded archiveDepth of ${owner.sourceId} is $interval")

                owner.archiveBounds.set(interval)
                owner.loadedInterval.set(interval)
                owner.view?.setArchiveInterval(owner.archiveBounds)
                owner.view?.setLoadedInterval(owner.loadedInterval)
                owner.updateLevels()

                // The optional callback runs last, after the view and levels are updated; a null
                // callback is skipped.
                secondary?.invoke()
            }
        }
    }

}
