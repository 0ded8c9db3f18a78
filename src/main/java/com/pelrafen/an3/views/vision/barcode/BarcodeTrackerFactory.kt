/*
 * Lets a MultiProcessor create one BarcodeTracker per new barcode. Every tracker draws on the same
 * overlay and reports to the same listener.
 */
package com.pelrafen.an3.views.vision.barcode

import com.google.android.gms.vision.MultiProcessor
import com.google.android.gms.vision.Tracker
import com.google.android.gms.vision.barcode.Barcode
import com.pelrafen.an3.views.vision.GraphicOverlay

/** Makes a [BarcodeTracker] for each new barcode. */
class BarcodeTrackerFactory(
    private val overlay: GraphicOverlay<BarcodeGraphic>,
    private val listener: BarcodeTracker.BarcodeUpdateListener
) : MultiProcessor.Factory<Barcode> {
    /**
     * Called once for each new barcode id; the barcode itself is not used here.
     */
    override fun create(barcode: Barcode): Tracker<Barcode> = BarcodeTracker(overlay, listener)
}
