/*
 * Picks one of two RxJava mappings by selector. Selector 0 applies a stored Flowable transform and
 * returns a Publisher; any other value pairs the stored hardware statistics with the incoming host
 * parameters.
 */
package unnamed

import com.pelrafen.an3.model.axxonnext.HardwareStatistic
import com.pelrafen.an3.model.axxonnext.HostParams
import com.pelrafen.an3.screens.status.StatusContract
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.functions.Function
import org.reactivestreams.Publisher

class StatusFunctionDispatcher(private val target: Any, private val selector: Int) : Function<Any, Any> {

	@Throws(Exception::class)
	override fun apply(t: Any): Any {
		return when (selector) {
			// The casts are unchecked; the final cast to Publisher throws if the function returns
			// anything else.
			0 -> (target as (Flowable<Any>) -> Any?)(t as Flowable<Any>) as Publisher<*>
			else -> StatusContract.Host(target as HardwareStatistic, t as HostParams)
		}
	}
}
