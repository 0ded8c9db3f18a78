/*
 * A consumer whose kind picks the target. Kind 0 stores a received list in the client's entity
 * cache under its server. Any other kind gives the list to the sorting presenter and sets a new
 * adapter.
 */
package unnamed

import com.pelrafen.an3.api.intellect.IntellectClient
import com.pelrafen.an3.screens.cameras_sorting.CamerasSortingAdapter
import com.pelrafen.an3.screens.cameras_sorting.CamerasSortingPresenter
import io.reactivex.rxjava3.functions.Consumer

class ListResultConsumer : Consumer<Any> {
    val owner: Any?
    val kind: Int

    constructor(obj: Any?, kind: Int) {
        this.owner = obj
        this.kind = kind
    }

    override fun accept(list: Any) {
        when (kind) {
            0 -> {
                val client = (owner as IntellectClient.ConfigurationImpl).client
                client.entityCache.put(client.server, uncheckedCast(list as List<*>?))
            }
            else -> {
                val presenter = owner as CamerasSortingPresenter
                // A mutable copy of the list is stored for the presenter, rather than the emitted
                // list itself.
                presenter.cameras = uncheckedCast((list as List<*>).toMutableList())
                presenter.view?.setAdapter(CamerasSortingAdapter(presenter))
            }
        }
    }
}

// Unchecked cast to the type expected at the call site.
@Suppress("UNCHECKED_CAST")
private fun <T> uncheckedCast(value: Any?): T = value as T
