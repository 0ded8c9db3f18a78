/*
 * Rx mapping function whose behaviour depends on kind: 0 fetches statistics for an incoming list,
 * 1 swaps any input for a ticker, and any other value builds a client for the incoming server.
 */
package unnamed

import com.pelrafen.an3.api.axxonnext.AxxonNextApi
import com.pelrafen.an3.api.axxonnext.AxxonNextTelemetry
import com.pelrafen.an3.model.Server
import com.pelrafen.an3.screens.servers.ServersPresenter
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.functions.Function
import java.util.Objects
import java.util.concurrent.TimeUnit

class DispatchingFunction(private val target: Any, private val kind: Int) : Function<Any, Any> {

    override fun apply(o: Any): Any {
        when (kind) {
            0 -> {
                @Suppress("UNCHECKED_CAST")
                return (target as AxxonNextApi.Statistics).statistics(o as List<Nothing>)
            }
            1 -> {
                val telemetry = target as AxxonNextTelemetry
                // Only the telemetry target is checked; the input is not used in this branch.
                Objects.requireNonNull(telemetry)

                // The first tick comes 3 s after subscription, then one every 3 s, counting up
                // from 0.
                return Observable.interval(3, 3, TimeUnit.SECONDS)
            }
            else -> return (target as ServersPresenter).buildClient(o as Server)
        }
    }
}
