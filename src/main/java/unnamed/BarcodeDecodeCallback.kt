/*
 * Each decoded barcode result is posted to the activity's UI thread as a ScannedBarcodeRunnable.
 * The bitmap argument is ignored.
 */
package unnamed

import android.graphics.Bitmap
import com.pelrafen.an3.screens.barcode_config.BarcodeActivity
import com.budiyev.android.codescanner.DecodeCallback
import com.google.zxing.Result

class BarcodeDecodeCallback(private val activity: BarcodeActivity) : DecodeCallback {

    override fun onDecoded(result: Result, bitmap: Bitmap?) {
        activity.runOnUiThread(ScannedBarcodeRunnable(activity, result))
    }
}
