/*
 * Dispatches one Rx emission to one of four handlers chosen by the type code given at
 * construction. Target and the emitted value are cast to whatever that branch expects, so a
 * mismatched pair throws ClassCastException. Type 0 splits an entity's comma-separated linked
 * objects and passes each one to LinkedObjectsHandler. Type 1 logs a missing camera, type 2 stores
 * loaded cameras on an events presenter, and any other code hides a persons-list waiter after an
 * error.
 */
package unnamed

import com.pelrafen.an3.api.intellect.IntellectClient
import com.pelrafen.an3.model.intellect.Entity
import com.pelrafen.an3.screens.events_updater.EventsUpdaterPresenter
import com.pelrafen.an3.screens.persons_list.PersonsListPresenter
import io.reactivex.rxjava3.functions.Consumer
import timber.log.Timber

class EntityResultConsumer(
    private val target: Any,
    private val type: Int
) : Consumer<Any> {

    override fun accept(o: Any) {
        when (type) {
            0 -> {
                val configuration = target as IntellectClient.ConfigurationImpl
                val entity = o as Entity
                // An exception from splitting or from any handler is swallowed, and the ids after
                // the failing one are not handled.
                try {
                    // An empty string is skipped; "a,b," yields the two ids a and b.
                    if (!entity.linkedObjects.isEmpty()) {
                        // trailing empty parts are dropped, as with Java's String.split
                        entity.linkedObjects.split(",").dropLastWhile { it.isEmpty() }
                            .forEach(LinkedObjectsHandler(configuration, entity, 0))
                    }
                } catch (ignore: Exception) {
                }
            }
            1 -> {
                val cameraId = target as String
                val error = o as Throwable
                Timber.e("cant find camera: $cameraId")
            }
            2 -> {
                val presenter = target as EventsUpdaterPresenter
                val cameras = o as List<Nothing>
                val view = presenter.view
                // The waiter is hidden only while a view is attached, but the cameras are stored
                // either way.
                view?.hideWaiter()
                presenter.cameras = cameras
            }
            else -> {
                val presenter = target as PersonsListPresenter
                val error = o as Throwable
                val view = presenter.view
                view?.showWaiterVisible(false)
            }
        }
    }
}
