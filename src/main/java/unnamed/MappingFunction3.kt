/*
 * Shared Rx mapping functions picked by kind, exposed as typed companion constants.
 */
package unnamed

import com.pelrafen.an3.model.AutoEvent
import com.pelrafen.an3.model.axxonnext.alerts.AlertState
import com.pelrafen.an3.model.axxonnext.alerts.AlertStateWS
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.functions.Function

/** R is the result type of the kind, so each shared instance is typed for its callers. */
class MappingFunction3<R : Any>(private val kind: Int) : Function<Any, R> {
    /**
     * The cast to R is unchecked because R is erased, so a constant used with a mismatched R fails
     * only at the caller.
     */
    @Suppress("UNCHECKED_CAST")
    override fun apply(o: Any): R = when(kind) {
        // Kinds 0 and 2 ignore the input and give an already completed Completable; kinds above 3
        // give the fixed string.
        0 -> Completable.complete()
        1 -> o as AutoEvent
        2 -> Completable.complete()
        3 -> (o as AlertStateWS).toAlertState()
        else -> " - "
    } as R

    companion object {
        @JvmField val completableFromResult = MappingFunction3<Completable>(0)
        @JvmField val autoEventIdentity = MappingFunction3<AutoEvent>(1)
        @JvmField val bodyToCompletable = MappingFunction3<Completable>(2)
        @JvmField val alertStateMapper = MappingFunction3<AlertState>(3)
        @JvmField val errorToDash = MappingFunction3<String>(4)
    }
}
