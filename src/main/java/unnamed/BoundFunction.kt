/*
 * Adapts a presenter call to an RxJava Function, so each stream item triggers a lookup on a value
 * captured at construction. The kind code picks the branch: 0 treats the receiver as a
 * MapsPresenter and the argument as a String id, and any other code treats them as a
 * ServersPresenter and a Server. The incoming item must be a Long or its cast throws, but its
 * value is not used, so each emission yields a fresh result for the same argument.
 */
package unnamed

import com.pelrafen.an3.model.Server
import com.pelrafen.an3.mvp.presenters.PresenterBase
import com.pelrafen.an3.screens.maps.MapsPresenter
import com.pelrafen.an3.screens.servers.ServersPresenter

import io.reactivex.rxjava3.functions.Function

@Suppress("UNCHECKED_CAST")
class BoundFunction<T : Any, R : Any>(
    private val receiver: PresenterBase<*>,
    private val argument: Any,
    private val kind: Int
) : Function<T, R> {

    //  Overridden methods  --------------------------------------------------------------------------------------------------------------------------------------------------------------

    @Throws(Throwable::class)
    override fun apply(t: T): R {
        // A receiver or argument of the wrong type for the kind fails with ClassCastException on
        // the first apply, not at construction.
        when (kind) {
            0 -> {
                val presenter = receiver as MapsPresenter
                val sid = argument as String

                @Suppress("UNUSED_VARIABLE")
                val millis = t as Long

                @Suppress("UNCHECKED_CAST")
                return presenter.buildingPlan.get()!!.status(sid) as R
            }

            else -> {
                val presenter = receiver as ServersPresenter
                val server = argument as Server

                @Suppress("UNUSED_VARIABLE")
                val millis = t as Long

                @Suppress("UNCHECKED_CAST")
                return presenter.buildClient(server) as R
            }
        }
    }
}
