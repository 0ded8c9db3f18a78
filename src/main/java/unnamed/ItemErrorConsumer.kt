/*
 * Rx error consumer for one test item that logs the throwable tagged with id, then forwards it.
 */
package unnamed

import com.pelrafen.an3.screens.api_test.ApiTestContract
import io.reactivex.rxjava3.functions.Consumer
import timber.log.Timber

class ItemErrorConsumer(private val id: String, private val item: ApiTestContract.Item) : Consumer<Throwable> {
    override fun accept(error: Throwable) {
        Timber.e(error, "error: $id")

        // With no listener on the item, the error is only logged.
        item.listener?.onError(error)
    }
}
