/*
 * Rx action that logs the sent code, then reports it as a success to the scanner view, if one is
 * attached.
 */
package unnamed

import com.pelrafen.an3.screens.barcode_scanner.ScannerPresenter
import io.reactivex.rxjava3.functions.Action
import timber.log.Timber

class CodeSentAction(
    private val code: String,
    private val presenter: ScannerPresenter
) : Action {
    override fun run() {
        Timber.d("code has been sent: $code")
        presenter.view?.success(code)
    }
}
