package unnamed

import android.graphics.Bitmap
import android.view.PixelCopy
import com.pelrafen.an3.screens.onecam.CameraActivity
import timber.log.Timber

/**
 * Receives a video frame copied for dewarping: shows it and, while dewarp stays on, asks for the
 * next frame so that frames come every periodMs counted from when this copy was requested.
 */
class PixelCopyListener(
    private val requestedAt: Long,
    private val periodMs: Int,
    private val activity: CameraActivity,
    private val bitmap: Bitmap
) : PixelCopy.OnPixelCopyFinishedListener {

    override fun onPixelCopyFinished(copyResult: Int) {
        if (copyResult == PixelCopy.SUCCESS) {
            activity.showImage(bitmap)
        } else {
            Timber.w("frame copy failed: %d", copyResult)
        }
        // Runs after failed copies too, so one bad copy does not stop the loop.
        if (activity.dewarp().activated) {
            // periodMs 100 with 30 ms elapsed waits 70 ms; an overrun asks at once.
            val elapsed = System.currentTimeMillis() - requestedAt
            activity.recursiveRequestH264Frame((periodMs - elapsed).coerceAtLeast(0L))
        }
    }
}
