// Stand-in for Code Scanner (com.budiyev.android:code-scanner), which no registry serves: decodes
// the frames its CodeScannerView is handed with ZXing and reports them to the decode callback.
package com.budiyev.android.codescanner

import android.content.Context
import android.graphics.Bitmap
import com.google.zxing.BarcodeFormat
import com.google.zxing.BinaryBitmap
import com.google.zxing.DecodeHintType
import com.google.zxing.MultiFormatReader
import com.google.zxing.NotFoundException
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer

class CodeScanner(context: Context, private val view: CodeScannerView) {
    /**
     * Camera, autofocus and flash settings are stored but never read, unlike the library, which
     * applies them to the camera.
     */
    var camera: Int = CAMERA_BACK
    var formats: List<BarcodeFormat> = ALL_FORMATS
    var autoFocusMode: AutoFocusMode = AutoFocusMode.SAFE
    var scanMode: ScanMode = ScanMode.SINGLE
    var isAutoFocusEnabled: Boolean = true
    var isFlashEnabled: Boolean = false
    var decodeCallback: DecodeCallback? = null
    var errorCallback: ErrorCallback? = null

    private var previewing = false

    init {
        view.scanner = this
    }

    fun startPreview() {
        previewing = true
    }

    fun releaseResources() {
        previewing = false
    }

    internal fun decode(frame: Bitmap) {
        if (!previewing) return
        val pixels = IntArray(frame.width * frame.height)
        frame.getPixels(pixels, 0, frame.width, 0, 0, frame.width, frame.height)
        val reader = MultiFormatReader().apply {
            setHints(mapOf(DecodeHintType.POSSIBLE_FORMATS to formats, DecodeHintType.TRY_HARDER to true))
        }
        try {
            val result = reader.decodeWithState(
                BinaryBitmap(HybridBinarizer(RGBLuminanceSource(frame.width, frame.height, pixels)))
            )
            if (scanMode == ScanMode.SINGLE) previewing = false
            // The callback runs on whatever thread handed the frame, unlike the library, which
            // calls it from a background thread.
            decodeCallback?.onDecoded(result, frame)
        } catch (e: NotFoundException) {
            // no code in this frame: wait for the next one
        } catch (e: Exception) {
            errorCallback?.onError(e)
        }
    }

    companion object {
        const val CAMERA_BACK = -1
        @JvmField
        val ALL_FORMATS: List<BarcodeFormat> = BarcodeFormat.values().toList()
    }
}

enum class AutoFocusMode { SAFE, CONTINUOUS }

enum class ScanMode { SINGLE, CONTINUOUS, PREVIEW }

fun interface DecodeCallback {
    fun onDecoded(result: com.google.zxing.Result, bitmap: Bitmap?)
}

fun interface ErrorCallback {
    fun onError(error: Exception)

    companion object {
        @JvmField
        val SUPPRESS = ErrorCallback { }
    }
}
