/*
 * An Rx Function whose case chooses the behavior. Case 0 returns the children of the target's
 * linear group for a Group. Any other case applies target, as a function, to a Flowable.
 */
package unnamed

import com.pelrafen.an3.api.axxonnext.AxxonNextGroups
import com.pelrafen.an3.model.Group
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.functions.Function
import org.reactivestreams.Publisher

class DispatchFunction(val target: Any, val case: Int) : Function<Any, Any> {
    override fun apply(param: Any): Any = when (case) {
        0 -> (target as AxxonNextGroups).asLinearGroup(param as Group).childs()
        else -> (target as Function1<Flowable<*>, Publisher<*>>).invoke(param as Flowable<*>)
    }
}
