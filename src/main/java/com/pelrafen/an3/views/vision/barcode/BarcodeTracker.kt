/*
 * The detector's MultiProcessor calls these callbacks for one barcode id. The first sighting goes
 * to the listener, each update puts the graphic on the overlay with the new barcode, and a missing
 * or finished item takes it off again.
 */
package com.pelrafen.an3.views.vision.barcode

import androidx.annotation.UiThread
import com.google.android.gms.vision.Detector
import com.google.android.gms.vision.Tracker
import com.google.android.gms.vision.barcode.Barcode
import com.pelrafen.an3.views.vision.GraphicOverlay

/** Follows one barcode: shows its graphic while it is seen and reports it when it first appears. */
class BarcodeTracker(
    private val overlay: GraphicOverlay<BarcodeGraphic>,
    private val listener: BarcodeUpdateListener
) : Tracker<Barcode>() {

    /**
     * One graphic per tracker, reused for every update of the same barcode.
     */
    private val graphic = BarcodeGraphic(overlay)

    interface BarcodeUpdateListener {
        @UiThread
        fun onBarcodeDetected(barcode: Barcode)
    }

    /**
     * Only reports the barcode; the graphic first appears on the next onUpdate.
     */
    override fun onNewItem(id: Int, item: Barcode) {
        listener.onBarcodeDetected(item)
    }

    override fun onUpdate(detections: Detector.Detections<Barcode>, item: Barcode) {
        // The overlay keeps its graphics in a set, so adding on each update does not duplicate it.
        overlay.add(graphic)
        graphic.updateItem(item)
    }

    override fun onMissing(detections: Detector.Detections<Barcode>) {
        overlay.remove(graphic)
    }

    override fun onDone() {
        overlay.remove(graphic)
    }
}
