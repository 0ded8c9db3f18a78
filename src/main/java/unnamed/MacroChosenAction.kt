/*
 * Deferred call that reports a chosen macro to the widget config presenter. The client's server is
 * read when the call runs, not when it is built.
 */
package unnamed

import com.pelrafen.an3.api.common.Client
import com.pelrafen.an3.model.MacroAction
import com.pelrafen.an3.screens.widget.WidgetConfigPresenter

/**
 * See [WidgetConfigPresenter.macroChosen]
 */
class MacroChosenAction(
    private val presenter: WidgetConfigPresenter,
    private val client: Client,
    private val macroAction: MacroAction
    ): Function0<Unit> {
        override fun invoke() {
            presenter.macroChosen(client.server, macroAction)
        }
    }
