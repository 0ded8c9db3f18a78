package unnamed

import com.pelrafen.an3.model.Server
import io.reactivex.rxjava3.functions.Predicate

/**
 * Selector 1 treats the value as a Boolean; every other selector treats it as a Server.
 */
class FilterPredicate(private val selector: Int) : Predicate<Any>, com.annimon.stream.function.Predicate<Any> {

	@Throws(Exception::class)
	override fun test(t: Any): Boolean {
		return when (selector) {
			// A non-Boolean value throws here.
			1 -> t as Boolean
			else -> { val server = t as Server
				server.origin == Server.Origin.LOCAL
			}
		}
	}

	companion object {
		/** Passes values that are `true`. */
		val truthFilter by lazy { FilterPredicate(1) }

		/** Passes servers whose origin is local. */
		val localServerFilter by lazy { FilterPredicate(2) }
	}
}
