/*
 * Turns a HardwareStatistic into an observable of host statistics fetched by its name, mapped
 * through StatusFunctionDispatcher.
 */
package unnamed

import com.pelrafen.an3.api.common.ClientApi
import com.pelrafen.an3.model.axxonnext.HardwareStatistic
import com.pelrafen.an3.screens.status.StatusContract
import io.reactivex.rxjava3.functions.Function

class HostStatusFunction(
val statistics: ClientApi.Statistics,
) : Function<Any, Any> {
	override fun apply(o: Any): Any {
		val hardwareStatistic = o as HardwareStatistic
		// Failures emit a Host carrying the input and null rather than ending the stream with an
		// error.
		return statistics.host(hardwareStatistic.name)
			.toObservable()
			.map(StatusFunctionDispatcher(hardwareStatistic, 1))
			.onErrorReturnItem(StatusContract.Host(hardwareStatistic, null))
	}
}
