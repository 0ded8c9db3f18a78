/*
 * Serves as two callbacks sharing one constructor value: a filter that matches a Point's id
 * against that value as a String, and a barcode decode callback that treats the same value as a
 * ScannerFragment. So the value must be a String in the first role and a ScannerFragment in the
 * second.
 */
package unnamed

import android.graphics.Bitmap
import org.apache.commons.lang3.StringUtils
import com.pelrafen.an3.model.intellect.map.Point
import com.pelrafen.an3.screens.barcode_scanner.ScannerFragment
import com.pelrafen.an3.utils.BitmapUtils
import com.budiyev.android.codescanner.DecodeCallback
import com.google.zxing.Result
import io.reactivex.rxjava3.functions.Predicate
import timber.log.Timber

class BarcodeScanHandler(val fragment: Any) : Predicate<Any>, DecodeCallback {

    override fun test(point: Any): Boolean {
            // StringUtils.equals accepts a null id, which then simply never matches.
            return StringUtils.equals((point as Point).id, fragment as String)
    }

    override fun onDecoded(result: Result, bitmap: Bitmap?) {
        val fragment = fragment as ScannerFragment
        val bmp = BitmapUtils.resized(bitmap!!, 480)
        Timber.w("barcode image: w=${bmp.width}")
        // The result dialog is posted to the UI thread; when the fragment has no activity, the
        // decoded result is dropped.
        fragment.activity?.runOnUiThread(ScannerResultDialogRunnable(fragment, result, bmp))
    }
}
