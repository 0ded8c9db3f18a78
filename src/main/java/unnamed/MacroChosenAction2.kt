/*
 * When invoked, reads the server from the given client and passes it, with the chosen macro
 * action, to the widget config presenter.
 */
package unnamed

import com.pelrafen.an3.api.common.Client
import com.pelrafen.an3.model.MacroAction
import com.pelrafen.an3.model.Server
import com.pelrafen.an3.screens.widget.WidgetConfigPresenter

class MacroChosenAction2(
    @JvmField val presenter: WidgetConfigPresenter,
    @JvmField val client: Client,
    @JvmField val action: MacroAction,
) : Function0<Unit> {

    override fun invoke() {
        val server: Server = client.server
        presenter.macroChosen(server, action)
    }
}
