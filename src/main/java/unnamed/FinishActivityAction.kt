/*
 * Closes the given BarcodeActivity when invoked as a no-argument callback.
 */
package unnamed

import com.pelrafen.an3.screens.barcode_config.BarcodeActivity

class FinishActivityAction(private val activity: BarcodeActivity) : Function0<Unit> {
    override operator fun invoke() = activity.finish()
}
