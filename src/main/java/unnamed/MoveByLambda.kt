/*
 * Drag callback that refreshes the view's rect before moving it by the deltas.
 */
package unnamed

import com.pelrafen.an3.views.DraggableView

class MoveByLambda(private val view: DraggableView) : (Float, Float) -> Unit {
    override fun invoke(dx: Float, dy: Float) {
        view.updateMyRect()
        view.moveBy(dx, dy)
    }
}
