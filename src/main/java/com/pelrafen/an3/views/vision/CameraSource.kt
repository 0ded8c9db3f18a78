/*
 * Wraps the old Camera API. The Builder writes the requested size, fps, focus mode and facing into
 * one instance. start opens the matching camera, picks the sizes and frame rate, and begins the
 * preview. Each preview frame passes through onPreviewFrame, which uses the busy flag to give at
 * most one frame at a time to the detector on a single worker thread. start and stop are
 * synchronized on the instance. release ends the worker and the detector after stopping.
 */
package com.pelrafen.an3.views.vision

import android.content.Context
import android.graphics.ImageFormat
import android.view.SurfaceHolder
import com.google.android.gms.common.images.Size
import com.google.android.gms.vision.Detector
import com.google.android.gms.vision.Frame
import java.nio.ByteBuffer
import java.util.concurrent.Executors
import kotlin.math.abs

/**
 * Runs the camera's preview and hands its frames to a detector, one at a time on a worker thread
 * (a frame that comes while the detector is busy is dropped). Also takes pictures.
 */
@Suppress("DEPRECATION")
class CameraSource private constructor(
    private val context: Context,
    private val detector: Detector<*>
) {
    var cameraFacing = CAMERA_FACING_BACK
        private set
    /**
     * Stays null until start succeeds. Until then, onPreviewFrame skips every frame.
     */
    var previewSize: Size? = null
        private set
    var pictureSize: Size? = null
        private set

    private var requestedWidth = 1024
    private var requestedHeight = 768
    private var requestedFps = 30.0f
    private var focusMode: String? = null
    private var camera: android.hardware.Camera? = null
    /**
     * A single thread, so the detector never gets two frames at once.
     */
    private val worker = Executors.newSingleThreadExecutor()
    /**
     * Read on the camera's callback thread and cleared on the worker thread. Volatile makes the
     * clear visible to the callback thread.
     */
    @Volatile
    private var busy = false

    /** The torch of the running camera; a camera opened later starts with it off. */
    var isFlashOn = false
        set(value) {
            // The value is stored even with no camera open. Camera parameters are rewritten only
            // while a camera is running.
            field = value
            camera?.let { camera ->
                camera.parameters = camera.parameters.apply {
                    flashMode = if (value) android.hardware.Camera.Parameters.FLASH_MODE_TORCH
                    else android.hardware.Camera.Parameters.FLASH_MODE_OFF
                }
            }
        }

    interface ShutterCallback {
        fun onShutter()
    }

    interface PictureCallback {
        fun onPictureTaken(data: ByteArray?)
    }

    class Builder(context: Context, detector: Detector<*>) {
        /**
         * Each setter changes this one instance, and build returns that same object every time.
         */
        private val source = CameraSource(context, detector)

        fun setFacing(facing: Int) = apply { source.cameraFacing = facing }

        fun setRequestedPreviewSize(width: Int, height: Int) = apply {
            source.requestedWidth = width
            source.requestedHeight = height
        }

        fun setRequestedFps(fps: Float) = apply { source.requestedFps = fps }

        fun setFocusMode(mode: String) = apply { source.focusMode = mode }

        fun build() = source
    }

    /** Opens the camera of the chosen facing and starts its preview on the holder's surface. */
    @Synchronized
    fun start(holder: SurfaceHolder): CameraSource {
        // Calling start on a running source does nothing and returns it.
        if (camera != null) return this
        // Takes the first camera whose facing matches; if none matches, start throws.
        val id = (0 until android.hardware.Camera.getNumberOfCameras()).firstOrNull {
            android.hardware.Camera.CameraInfo().also { info -> android.hardware.Camera.getCameraInfo(it, info) }
                .facing == cameraFacing
        } ?: throw RuntimeException("Could not find requested camera.")
        val camera = android.hardware.Camera.open(id)
        // Any failure while configuring releases the camera and rethrows. The camera field stays
        // null, so start can be tried again.
        try {
        val parameters = camera.parameters
        // Picks the nearest size by the summed difference of the sides. Example: for 1024x768,
        // 1280x720 scores 304 and 800x600 scores 392, so 1280x720 wins. An empty list throws on !!
        // and is caught below.
        val preview = parameters.supportedPreviewSizes.minByOrNull {
            abs(it.width - requestedWidth) + abs(it.height - requestedHeight)
        }!!
        val picture = parameters.supportedPictureSizes.maxByOrNull { it.width * it.height }!!
        previewSize = Size(preview.width, preview.height)
        pictureSize = Size(picture.width, picture.height)
        parameters.setPreviewSize(preview.width, preview.height)
        parameters.setPictureSize(picture.width, picture.height)
        parameters.previewFormat = ImageFormat.NV21
        // Camera fps ranges are in thousandths, so 30 fps is compared as 30000 with each range's
        // maximum. Example: [15000,30000] beats [30000,60000].
        parameters.supportedPreviewFpsRange.minByOrNull { abs(it[1] - requestedFps * 1000) }?.let {
            parameters.setPreviewFpsRange(it[0], it[1])
        }
        if (focusMode != null && parameters.supportedFocusModes.contains(focusMode)) parameters.focusMode = focusMode
        camera.parameters = parameters
        camera.setPreviewCallback { data, _ -> onPreviewFrame(data) }
        camera.setPreviewDisplay(holder)
        camera.startPreview()
        } catch (e: Exception) {
            camera.release()
            throw e
        }
        // Stored only after the preview has started.
        this.camera = camera
        return this
    }

    private fun onPreviewFrame(data: ByteArray) {
        val size = previewSize ?: return
        if (busy) return
        // busy is set before the work is queued and cleared in finally, so a detector exception
        // does not block later frames.
        busy = true
        worker.execute {
            try {
                detector.receiveFrame(
                    Frame.Builder()
                        .setImageData(ByteBuffer.wrap(data), size.width, size.height, ImageFormat.NV21)
                        .build()
                )
            } finally {
                busy = false
            }
        }
    }

    @Synchronized
    fun stop() {
        camera?.apply {
            stopPreview()
            setPreviewCallback(null)
            release()
        }
        camera = null
        // Runs after camera is set to null, so the setter only records false and touches no
        // camera.
        isFlashOn = false
    }

    /** Stops the camera and the detector for good. */
    fun release() {
        stop()
        worker.shutdown()
        detector.release()
    }

    /**
     * With no camera open, nothing happens and no callback is ever called.
     */
    fun takePicture(shutter: ShutterCallback?, picture: PictureCallback) {
        camera?.takePicture(
            shutter?.let { android.hardware.Camera.ShutterCallback { it.onShutter() } },
            null
        ) { data, camera ->
            picture.onPictureTaken(data)
            // The Camera API stops the preview when it takes a picture, so the preview is
            // restarted once the JPEG has been delivered.
            camera.startPreview()
        }
    }

    companion object {
        const val CAMERA_FACING_BACK = android.hardware.Camera.CameraInfo.CAMERA_FACING_BACK
        const val CAMERA_FACING_FRONT = android.hardware.Camera.CameraInfo.CAMERA_FACING_FRONT
    }
}
