package unnamed

import com.pelrafen.an3.api.common.Client
import com.pelrafen.an3.model.MacroAction
import com.pelrafen.an3.screens.widget.WidgetConfigPresenter

/** Sets the presenter's action to the macro at position `which`. */
class MacroActionSelectorLambda(private val actions: List<MacroAction>,
										private val presenter: WidgetConfigPresenter,
										private val client: Client) : (Int) -> Unit {

	/**
	 * An index outside the list throws IndexOutOfBoundsException.
	 */
	override fun invoke(which: Int) {
		presenter.submitAction = MacroChosenAction2(presenter, client, actions[which])
	}
}
