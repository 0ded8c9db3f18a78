/*
 * Bundles three unrelated callbacks on one untyped target, casting it on each use. As a Task
 * continuation it counts down a CountDownLatch, releasing a thread waiting on it. As a Consumer it
 * passes a String map and the string to Server.putKeyValuePair. As a Predicate it reads a
 * TimelinePresenter. A target of the wrong type for the interface in use throws
 * ClassCastException.
 */
package unnamed

import com.annimon.stream.function.Consumer
import com.pelrafen.an3.model.Server
import com.pelrafen.an3.views.timeline.TimelinePresenter
import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.Task

import io.reactivex.rxjava3.functions.Predicate

import java.util.concurrent.CountDownLatch

class CompositeCallback(private val target: Any) :
    Consumer<Any>, Predicate<Any>, Continuation<Any, Void?> {

    //  Overridden methods  --------------------------------------------------------------------------------------------------------------------------------------------------------------


    override fun then(task: Task<Any>): Void? {
        (target as CountDownLatch).countDown()
        return null
    }

    @Suppress("UNCHECKED_CAST")
    override fun accept(t: Any) {
        Server.putKeyValuePair(target as MutableMap<String, String>, t as String)
    }

    override fun test(t: Any): Boolean {
        val presenter = target as TimelinePresenter
        // For example, archive end 100 and visible end 120 gives true, and equal ends give false.
        return presenter.archiveBounds.end < presenter.visibleInterval.end
    }
}
