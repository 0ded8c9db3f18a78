/*
 * Success handler for a macro run from the fingerprint screen. It logs, shows a short toast with
 * the success text, then finishes the activity; the Boolean it receives is cast but not otherwise
 * used.
 */
package unnamed

import android.content.Context
import android.widget.Toast
import com.pelrafen.app.R
import com.pelrafen.an3.screens.fingerprint.FingerprintActivity
import io.reactivex.rxjava3.functions.Consumer
import timber.log.Timber

class MacroSuccessToastConsumer(
    private val context: Context,
    private val activity: FingerprintActivity,
) : Consumer<Any> {

    override fun accept(obj: Any) {
        val it = obj as Boolean
        Timber.i("execure macro successful")
        Toast.makeText(context, context.getString(R.string.macro_execution_success), Toast.LENGTH_SHORT).show()
        activity.finish()
    }
}
