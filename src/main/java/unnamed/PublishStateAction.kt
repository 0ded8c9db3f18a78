/*
 * Wraps the draggable view's publishState call as a no-argument function.
 */
package unnamed

import com.pelrafen.an3.views.DraggableView

class PublishStateAction(private val view: DraggableView) : () -> Unit {

	override fun invoke() = view.publishState()
}
