/*
 * Moves the view by a drag delta and, only if it moved, resizes it by the opposite delta.
 */
package unnamed

import com.pelrafen.an3.views.DraggableView

class DragMoveResizeLambda(private val view: DraggableView) : Function2<Float, Float, Unit> {
    override fun invoke(x: Float, y: Float) {
        if (view.moveBy(x, y)) {
            view.resizeBy(-x, -y)
        }
    }
}
