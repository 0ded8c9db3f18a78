// Stand-in for Code Scanner (com.budiyev.android:code-scanner), which no registry serves: the
// preview view. There is no camera here; whatever hands it a frame (handFrame) gets it decoded by
// the CodeScanner bound to it.
package com.budiyev.android.codescanner

import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import android.widget.FrameLayout

class CodeScannerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    internal var scanner: CodeScanner? = null

    /** A frame of the preview, decoded by the bound scanner when it is previewing. */
    fun handFrame(frame: Bitmap) {
        scanner?.decode(frame)
    }
}
