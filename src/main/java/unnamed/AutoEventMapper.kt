/*
 * Turns raw event strings into AutoEvent objects in an RxJava mapping step, with the provider
 * doing the parsing.
 */
package unnamed

import com.pelrafen.an3.api.intellect.IntellectAuto
import com.pelrafen.an3.model.AutoEvent
import io.reactivex.functions.Function

class AutoEventMapper(
    private val autoProvider: IntellectAuto,
) : Function<String, AutoEvent> {

    /**
     * Parses the event; on failure returns an empty [AutoEvent].
     */
    override fun apply(data: String): AutoEvent {
        return try {
            this.autoProvider.parseEvent(data)
        } catch (e: Exception) {
            // Any exception is logged and swallowed, so the stream continues and downstream
            // receives a default-constructed event instead of an error.
            e.printStackTrace()
            AutoEvent()
        }
    }
}
