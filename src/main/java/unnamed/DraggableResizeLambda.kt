/*
 * Forwards each drag delta, dx then dy, to the view's resizeBy.
 */
package unnamed

import com.pelrafen.an3.views.DraggableView

class DraggableResizeLambda(private val view: DraggableView) : (Float, Float) -> Unit {
    override fun invoke(dx: Float, dy: Float) {
        view.resizeBy(dx, dy)
    }
}
