/*
 * Copies the current frame of the camera screen's video view into a new bitmap sized to the video,
 * and hands the result to a PixelCopyListener.
 */
package unnamed

import android.graphics.Bitmap
import android.view.PixelCopy
import com.pelrafen.app.R
import com.pelrafen.an3.screens.onecam.CameraActivity
import com.pelrafen.an3.views.vlcVideoView.VlcVideoView
import timber.log.Timber

class VideoFrameCapture (private val activity: CameraActivity, private val started: Long) : Runnable {
    override fun run() {
        val videoSize = (activity.findViewById (R.id.vlcVideoView) as VlcVideoView).videoSize
        val bitmap = Bitmap.createBitmap (videoSize.width, videoSize.height, Bitmap.Config.ARGB_8888)
        val pictureTaken = System.currentTimeMillis()
        // The copy runs asynchronously, with its result delivered on the activity's handler;
        // exceptions thrown by the request are only logged.
        try { PixelCopy.request(activity.findViewById (R.id.vlcVideoView) as VlcVideoView, bitmap, PixelCopyListener (pictureTaken, 40, activity, bitmap), activity.handler) } catch (e: Exception) { Timber.e(e) }
    }
}
