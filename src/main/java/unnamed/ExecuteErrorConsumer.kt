/*
 * Error consumer for running a macro: it logs the throwable with the macro's item id and tells the
 * actions view, if attached, that execution failed.
 */
package unnamed

import com.pelrafen.an3.screens.actions.ActionsPresenter

import io.reactivex.rxjava3.functions.Consumer

import timber.log.Timber

class ExecuteErrorConsumer(private val itemId: String,
                           private val presenter: ActionsPresenter) : Consumer<Any> {
    override fun accept(t: Any) {
        val throwable = t as Throwable
        Timber.e(throwable, "error execute macro ${itemId}")
        presenter.view?.onExecutionFailed()
    }
}
