/*
 * Handles a failed code send by logging the throwable with the code, then telling the presenter's
 * view, if one is attached, to show an error for that code.
 */
package unnamed

import com.pelrafen.an3.screens.barcode_scanner.ScannerContract
import com.pelrafen.an3.screens.barcode_scanner.ScannerPresenter

import io.reactivex.rxjava3.functions.Consumer

import timber.log.Timber

class CodeSendErrorConsumer(private val code: String, private val presenter: ScannerPresenter) : Consumer<Throwable> {
    override fun accept(e: Throwable) {
        Timber.e(e, "failed to send code: $code")
        (presenter.view as ScannerContract.View?)?.error(code)
    }
}
