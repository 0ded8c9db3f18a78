/*
 * Dialog callback that completes the captured Completable emitter when invoked, so the Completable
 * finishes along with the dialog.
 */
package unnamed

import com.afollestad.materialdialogs.MaterialDialog
import io.reactivex.rxjava3.core.CompletableEmitter

class CompleteOnDismissLambda(private val emitter: CompletableEmitter) :
    Function1<MaterialDialog, kotlin.Unit> {
    override fun invoke(mullet: MaterialDialog) {
        emitter.onComplete()
    }
}
