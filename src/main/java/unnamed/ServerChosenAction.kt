/*
 * Defers the choice of a server: invoking it passes the captured server to the presenter's
 * onServerChosen.
 */
package unnamed

import com.pelrafen.an3.model.Server
import com.pelrafen.an3.screens.widget.WidgetConfigPresenter

class ServerChosenAction(@JvmField val presenter: WidgetConfigPresenter, @JvmField val server: Server) :
    Function0<Unit> {
    override operator fun invoke() {
        presenter.onServerChosen(server)
    }
}
