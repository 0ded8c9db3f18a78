/*
 * Runnable that passes the scanned barcode text to the activity's presenter, then records a
 * scanned-barcode UI action in analytics.
 */
package unnamed

import com.pelrafen.an3.screens.barcode_config.BarcodeActivity
import com.google.zxing.Result

class ScannedBarcodeRunnable(private val activity: BarcodeActivity, private val result: Result) :
    Runnable {
    override fun run() {
        activity.presenter.scanned(result.text)
        activity.analytics.uiAction(activity, "scanned barcode")
    }
}
