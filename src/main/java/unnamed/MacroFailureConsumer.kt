/*
 * Error consumer for running a macro from the fingerprint screen: it logs the throwable, shows a
 * short toast with the failure text and then finishes the activity.
 */
package unnamed

import android.content.Context
import android.widget.Toast

import com.pelrafen.app.R
import com.pelrafen.an3.screens.fingerprint.FingerprintActivity

import io.reactivex.rxjava3.functions.Consumer

import timber.log.Timber

class MacroFailureConsumer(private val context: Context,
                           private val activity: FingerprintActivity) : Consumer<Any> {
    override fun accept(t: Any) {
        // A value that is not a Throwable fails this cast.
        val throwable = t as Throwable
        Timber.e(throwable, "execure macro  error")
        Toast.makeText(context, context.getString(R.string.macro_execution_failed),
                Toast.LENGTH_SHORT).show()
        activity.finish()
    }
}
