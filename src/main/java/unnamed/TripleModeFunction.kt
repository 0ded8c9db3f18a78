/*
 * Rx mapping function whose result is picked by mode and built from the target rather than from
 * the input.
 */
package unnamed

import com.pelrafen.an3.model.Server
import com.pelrafen.an3.screens.server_info.ServerInfoPresenter
import com.pelrafen.an3.utils.periodic_updater.AlarmEventsUpdater
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.functions.Function
import java.util.concurrent.TimeUnit

class TripleModeFunction(private val target: Any, private val mode: Int) : Function<Any, Any> {

    override fun apply(t: Any): Any {
        when (mode) {
            0 -> {
                val throwable = t as Throwable
                // Mode 0 recovers from any error by switching to the target Single.
                return target as Single<*>
            }

            1 -> {
                val input = t as String
                // Mode 1 creates a local server with id -1 from the presenter's prepared URL.
                return Server.createLocal(-1, (target as ServerInfoPresenter).preparedUrl)
            }

            else -> {
                val aLong = t as Long
                // Any other mode starts a fresh interval that ticks every periodMs milliseconds.
                return Observable.interval(
                    (target as AlarmEventsUpdater).periodMs,
                    TimeUnit.MILLISECONDS
                )
            }
        }
    }
}
