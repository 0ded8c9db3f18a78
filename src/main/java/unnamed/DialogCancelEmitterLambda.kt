/*
 * Turns a dialog callback into a Completable failure: whichever dialog is passed, the emitter gets
 * onError with a bare Throwable.
 */
package unnamed

import com.afollestad.materialdialogs.MaterialDialog

import io.reactivex.rxjava3.core.CompletableEmitter

class DialogCancelEmitterLambda(private val emitter: CompletableEmitter) : (MaterialDialog) -> Unit {
    override fun invoke(dialog: MaterialDialog
    ) {
        emitter.onError(Throwable())
    }
}
