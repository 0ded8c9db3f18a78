/*
 * Drag handler: moves the view vertically by y, then resizes it by (x, -y) only if moveBy reports
 * success. For example, y=10 gives a height change of -10.
 */
package unnamed

import com.pelrafen.an3.views.DraggableView

private class DraggableDragHandler(private val view: DraggableView) : Function2<Float, Float, Unit> {
    override fun invoke(x: Float, y: Float) {
        if (view.moveBy(0f, y)) {
            view.resizeBy(x, -y)
        }
    }
}
