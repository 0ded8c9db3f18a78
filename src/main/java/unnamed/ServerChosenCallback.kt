package unnamed

import com.pelrafen.an3.model.Server
import com.pelrafen.an3.screens.widget.WidgetConfigPresenter

/**
 * A no-argument callback that passes a preselected server to the widget configuration presenter.
 */
class ServerChosenCallback (private val presenter: WidgetConfigPresenter, private val server: Server) : () -> Unit {
    override fun invoke() {
        presenter.onServerChosen (server)
    }
}
