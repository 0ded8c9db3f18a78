/*
 * Chooses one of three RxJava mappings by a selector fixed at construction. Selector 0 parses a
 * location from an entity name, 1 turns a stored throwable into a failing Single, and any other
 * value decides retry timing.
 */
package unnamed

import com.pelrafen.an3.api.intellect.IntellectClient
import com.pelrafen.an3.model.intellect.Entity
import com.pelrafen.an3.utils.rx.RetryWithDelayFlowable
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.functions.Function

class FunctionDispatcher(private val target: Any, private val selector: Int) : Function<Any, Any> {

	@Throws(Exception::class)
	override fun apply(t: Any): Any {
		return when (selector) {
			0 -> (target as IntellectClient.ConfigurationImpl).run {
				val entity = t as Entity
				val loc = client.locationParser.parse(entity.name)
				// Only a location that validates is stored under the entity id and stripped from
				// the name; otherwise the entity passes through unchanged.
				if (loc.validate()) {
					client.locations.put(entity.id, loc)
					entity.name = client.locationParser.cleanName(entity.name)
				}
				return entity
			}
			1 -> (target as Throwable).run {
				// Ignores t and emits the target throwable itself as the Single's error.
				Single.error<Any>(this)
			}
			else -> (target as RetryWithDelayFlowable).run {
				val e = t as Throwable
				// The pre-increment counts this failure first. Starting from 0 with maxRetries 3,
				// failures one and two schedule a timer retry, and the third emits the error.
				if (++retryAttempts < maxRetries) {
					Flowable.timer(retryDelay, timeUnit)
				} else Flowable.error(e)
			}
		}
	}
}
