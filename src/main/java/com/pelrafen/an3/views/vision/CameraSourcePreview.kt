/*
 * Starts a CameraSource only once two things are true: a source was requested through start, and
 * the SurfaceView's surface exists. startIfReady is called from start, from surfaceCreated and
 * from every onLayout, and it gives up until both flags allow. After a successful start it sends
 * the preview size, turned to match the screen orientation, and the facing to each overlay, then
 * clears them.
 */
package com.pelrafen.an3.views.vision

import android.content.Context
import android.content.res.Configuration
import android.util.AttributeSet
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.view.ViewGroup
import timber.log.Timber

/**
 * Shows the camera preview of a CameraSource on a surface under its overlay children, which get
 * the preview size and facing once the camera runs. The camera starts when both a source is given
 * and the surface exists.
 */
class CameraSourcePreview @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : ViewGroup(context, attrs) {

    private val surfaceView = SurfaceView(context)
    private var surfaceAvailable = false
    private var startRequested = false
    private var cameraSource: CameraSource? = null
    private var overlays: List<GraphicOverlay<*>> = emptyList()

    init {
        surfaceView.holder.addCallback(object : SurfaceHolder.Callback {
            override fun surfaceCreated(holder: SurfaceHolder) {
                surfaceAvailable = true
                startIfReady()
            }

            override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) = Unit

            override fun surfaceDestroyed(holder: SurfaceHolder) {
                surfaceAvailable = false
            }
        })
        addView(surfaceView)
    }

    fun start(cameraSource: CameraSource?, overlays: List<GraphicOverlay<*>>) {
        // A null source stops the previous one before it is dropped. The previous source is not
        // released.
        if (cameraSource == null) stop()
        this.cameraSource = cameraSource
        this.overlays = overlays
        // Stays true after a failed start, so the next layout or surface creation tries again.
        startRequested = cameraSource != null
        startIfReady()
    }

    fun stop() {
        // Stops the camera but keeps the source. Only another start call requests it again.
        cameraSource?.stop()
    }

    fun release() {
        cameraSource?.release()
        cameraSource = null
    }

    private fun startIfReady() {
        val source = cameraSource ?: return
        if (!startRequested || !surfaceAvailable) return
        try {
            source.start(surfaceView.holder)
        } catch (e: Exception) {
            Timber.e(e, "Could not start camera source.")
            return
        }
        // Cleared only after success, so later layouts do not restart a running camera.
        startRequested = false
        source.previewSize?.let { size ->
            // The camera's preview is landscape; in portrait the overlays see it turned.
            val portrait = context.resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT
            // Example: a 1280x720 preview becomes 720x1280 for the overlays in portrait and stays
            // 1280x720 in landscape.
            val w = if (portrait) minOf(size.width, size.height) else maxOf(size.width, size.height)
            val h = if (portrait) maxOf(size.width, size.height) else minOf(size.width, size.height)
            overlays.forEach { it.setCameraInfo(w, h, source.cameraFacing) }
            overlays.forEach { it.clear() }
        }
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        for (i in 0 until childCount) {
            // Every child fills the whole view. The surface was added first, so children added
            // later draw over it.
            getChildAt(i).layout(0, 0, right - left, bottom - top)
        }
        startIfReady()
    }
}
