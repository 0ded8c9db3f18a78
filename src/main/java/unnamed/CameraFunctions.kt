package unnamed

import com.annimon.stream.function.Predicate
import com.pelrafen.an3.model.axxonnext.CameraState
import com.pelrafen.an3.model.intellect.Entity
import com.google.firebase.inject.Deferred
import com.google.firebase.inject.Provider
import io.reactivex.rxjava3.functions.BiFunction

/**
 * One class serves three unrelated interfaces; each companion instance is used through only one of
 * them.
 */
class CameraFunctions : BiFunction<String, CameraState.State, Pair<String, CameraState.State>>, Predicate<Entity>, Deferred.DeferredHandler<Any?> {

	@Throws(Exception::class)
	override fun apply(camera: String, state: CameraState.State) = Pair(camera, state)

	/**
	 * Type comparison ignores case, so "cam" also matches.
	 */
	override fun test(t: Entity) = "CAM".equals(t.type, true)

	/**
	 * Does nothing with the provider.
	 */
	override fun handle(moduleProvider: Provider<Any?>) {
	}

	/**
	 * All three instances are lazily created, separate objects of the same class.
	 */
	companion object {
		/** Returns `true` if entity is the camera. */
		val cameraFilter by lazy { CameraFunctions() }

		/** Returns a pair of camera id and its current state. */
		val statePairer by lazy { CameraFunctions() }

		/** Handler that ignores the provided dependency. */
		val deferredNoop by lazy { CameraFunctions() }

		/** Appends a value, its closing quote and the start of the next field, for the models' toString(). */
		@JvmStatic
		fun appendParts(builder: StringBuilder, value: String?, quote: Char, next: String): StringBuilder =
			builder.append(value).append(quote).append(next)
	}
}
