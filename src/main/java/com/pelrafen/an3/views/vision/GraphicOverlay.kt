package com.pelrafen.an3.views.vision

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.view.View

/**
 * A view over the camera preview that draws the graphics of the detected items. The detector's
 * frame coordinates are mapped onto the view by the scale factors set from the preview size.
 */
class GraphicOverlay<T : Graphic> @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : View(context, attrs) {

    /**
     * Guards the items and the preview info. Graphics are added and removed off the UI thread,
     * while onDraw runs on it.
     */
    private val lock = Any()
    /**
     * Graphics are drawn in the order they were added, and adding one twice keeps a single entry.
     */
    private val items = LinkedHashSet<T>()
    private var previewWidth = 0
    private var previewHeight = 0

    var widthScaleFactor = 1.0f
        private set
    var heightScaleFactor = 1.0f
        private set
    var facing = CameraSource.CAMERA_FACING_BACK
        private set

    /** A copy of the graphics shown now. */
    val graphics: List<T>
        get() = synchronized(lock) { items.toList() }

    fun clear() {
        synchronized(lock) { items.clear() }
        // postInvalidate can be called from any thread.
        postInvalidate()
    }

    fun add(graphic: T) {
        synchronized(lock) { items.add(graphic) }
        postInvalidate()
    }

    fun remove(graphic: T) {
        synchronized(lock) { items.remove(graphic) }
        postInvalidate()
    }

    /** The size of the frames the detector sees and the camera they come from. */
    fun setCameraInfo(previewWidth: Int, previewHeight: Int, facing: Int) {
        synchronized(lock) {
            this.previewWidth = previewWidth
            this.previewHeight = previewHeight
            this.facing = facing
        }
        postInvalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        synchronized(lock) {
            // A preview size of 0 keeps the last factors, which start at 1.
            if (previewWidth != 0 && previewHeight != 0) {
                // A 1080 px wide view over a 720 px wide preview gives a factor of 1.5.
                widthScaleFactor = width.toFloat() / previewWidth
                heightScaleFactor = height.toFloat() / previewHeight
            }
            // Drawing holds the lock, so an add or remove from another thread waits for the draw
            // to finish.
            items.forEach { it.draw(canvas) }
        }
    }
}
