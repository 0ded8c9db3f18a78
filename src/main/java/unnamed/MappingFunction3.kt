package unnamed

import com.pelrafen.an3.model.AutoEvent
import com.pelrafen.an3.model.axxonnext.alerts.AlertStateWS
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.functions.Function

class MappingFunction3(private val kind: Int) : Function<Any?, Any?> {
    /**
     * The input is ignored for kinds 0, 2 and 4; kind 1 only casts and throws on input that is not
     * an AutoEvent.
     */
    override fun apply(o: Any?): Any? = when(kind) {
        0 -> Completable.complete()
        1 -> o as AutoEvent
        2 -> Completable.complete()
        3 -> (o as AlertStateWS).toAlertState()
        else -> " - "
    }

    companion object {
        @JvmField val completableFromResult = MappingFunction3(0)
        @JvmField val autoEventIdentity = MappingFunction3(1)
        @JvmField val bodyToCompletable = MappingFunction3(2)
        @JvmField val alertStateMapper = MappingFunction3(3)
        /**
         * Any kind outside 0 to 3 maps to the placeholder " - ".
         */
        @JvmField val errorToDash = MappingFunction3(4)
    }
}
