package unnamed

import com.pelrafen.an3.model.AutoEvent
import io.reactivex.functions.Predicate

/**
 * Drops the blank events that a failed parse leaves (camera id "-1").
 */
class ResultFilter : Predicate<AutoEvent> {
    /**
     * Compares by value; only the exact id "-1" is dropped.
     */
    override fun test(event: AutoEvent): Boolean = event.cameraId != "-1"

    companion object {
        @JvmField
        val instance = ResultFilter()
    }
}
