/*
 * Creates a new FaceTracker for each face a MultiProcessor starts tracking, handing every tracker
 * the same overlay and listener given to this factory.
 */
package com.pelrafen.an3.views.vision.face

import com.pelrafen.an3.views.vision.GraphicOverlay
import com.google.android.gms.vision.MultiProcessor
import com.google.android.gms.vision.Tracker
import com.google.android.gms.vision.face.Face

internal class FaceTrackerFactory(
    private val overlay: GraphicOverlay<FaceGraphic>,
    private val myListener: FaceTracker.FaceUpdateListener,
) : MultiProcessor.Factory<Face> {
    override fun create(face: Face): Tracker<Face> {
        return FaceTracker(overlay, myListener)
    }
}
