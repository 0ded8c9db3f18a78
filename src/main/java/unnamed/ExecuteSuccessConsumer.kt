/*
 * Success handler for a macro run: it logs the macro id and notifies the view, but it does not
 * inspect the Boolean result.
 */
package unnamed

import com.pelrafen.an3.screens.actions.ActionsPresenter
import io.reactivex.rxjava3.functions.Consumer
import timber.log.Timber

class ExecuteSuccessConsumer(
    private val itemId: String,
    private val presenter: ActionsPresenter,
) : Consumer<Any> {

    override fun accept(obj: Any) {
        val it = obj as Boolean
        Timber.i("executed macro $itemId")
        presenter.view?.onExecutionSuccess()
    }
}
