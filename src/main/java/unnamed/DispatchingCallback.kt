/*
 * Bundles three unrelated callbacks in one class: target is cast to whatever type each callback
 * needs, and kind selects which check the Rx predicate runs. onClose tidies the multicam search
 * UI, test filters items, and then relays a Play Services task's outcome into a
 * TaskCompletionSource. A target of the wrong type for the callback in use fails with
 * ClassCastException.
 */
package unnamed

import androidx.appcompat.widget.SearchView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.pelrafen.app.R
import com.pelrafen.an3.model.Group
import com.pelrafen.an3.screens.multicam.MulticamFragment
import com.pelrafen.an3.views.timeline.TimelinePresenter
import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource
import io.reactivex.rxjava3.functions.Predicate

class DispatchingCallback(private val target: Any, private val kind: Int) : Predicate<Any>, SearchView.OnCloseListener, Continuation<Any?, Any?> {

    override fun onClose(): Boolean {
        val multicam = target as MulticamFragment
        multicam.hideKeyboard()
        // Passes an empty query to the presenter once the search view closes.
        multicam.presenter.search("")
        // Turns pull-to-refresh back on; view!! throws if the fragment has no view at this point.
        multicam.view!!.findViewById<SwipeRefreshLayout>(R.id.laySwipeRefresh).isEnabled = true
        return true
    }

    override fun test(o: Any): Boolean {
        when (kind) {
            // Kind 0 keeps only groups whose id equals the target string.
            0 -> return (o as Group).id() == target as String

            else -> {
                val presenter = target as TimelinePresenter
                // Any other kind ignores the item and passes it only while the presenter's picker
                // interval is non-empty.
                return !presenter.pickerInterval.isEmpty()
            }
        }
    }

    override fun then(task: Task<Any?>): Any? {
        @Suppress("UNCHECKED_CAST")
        val source = target as TaskCompletionSource<Any?>
        // trySet calls leave an already completed source unchanged, so only the first outcome is
        // kept.
        if (task.isSuccessful) {
            source.trySetResult(task.result)
        } else {
            val exception = task.exception!!
            source.trySetException(exception)
        }
        return null
    }
}
