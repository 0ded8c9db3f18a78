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

		/** Appends value, closing char and the text that opens the next field, as toString builds. */
		@JvmStatic
		fun appendParts(sb: StringBuilder, value: Any?, close: Char, next: String): StringBuilder =
			sb.append(value).append(close).append(next)

		/** The same appending as appendParts, for the callers that use this name. */
		@JvmStatic
		fun appendJoined(sb: StringBuilder, value: Any?, close: Char, next: String): StringBuilder =
			appendParts(sb, value, close, next)
	}
}
