package com.pelrafen.an3.views.vision.face

import androidx.annotation.UiThread

import com.pelrafen.an3.views.vision.GraphicOverlay
import com.google.android.gms.vision.Detector
import com.google.android.gms.vision.Tracker
import com.google.android.gms.vision.face.Face

/**
 * Face tracker for each detected individual. This maintains a face graphic within the app's
 * associated face overlay.
 */
class FaceTracker(
    private val overlay: GraphicOverlay<FaceGraphic>,
    private val listener: FaceUpdateListener,
) : Tracker<Face>() {

    /**
     * Each tracker owns one graphic for its whole life and adds it to or removes it from the
     * shared overlay.
     */
    private val graphic: FaceGraphic = FaceGraphic(overlay)

    interface FaceUpdateListener {
        @UiThread
        fun onFaceDetected(face: Face)
    }

    override fun onNewItem(faceId: Int, item: Face) {
        graphic.setId(faceId)
        // The listener fires only once per tracked face, on its first detection, not on every
        // update.
        listener.onFaceDetected(item)
    }

    /**
     * Updates the face graphic state within the overlay.
     */
    override fun onUpdate(detectionResults: Detector.Detections<Face>, face: Face?) {
        // The graphic is re-added on every update because onMissing removes it, so a face that
        // reappears shows again.
        overlay.add(graphic)
        graphic.updateFace(face)
    }

    /**
     * Hide the graphic when the corresponding face was not detected.  This can happen for
     * intermediate frames temporarily (e.g., if the face was momentarily blocked from
     * view).
     */
    override fun onMissing(detectionResults: Detector.Detections<Face>) {
        // Removing the graphic hides it without discarding it, so onUpdate can bring it back.
        overlay.remove(graphic)
    }

    /**
     * Called when the face is assumed to be gone for good. Remove the graphic annotation from the
     * overlay.
     */
    override fun onDone() {
        overlay.remove(graphic)
    }
}
