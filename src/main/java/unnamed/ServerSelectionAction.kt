/*
 * Maps a chosen list index to its server and sets the presenter's submitAction to a
 * ServerChosenCallback for that server. An out-of-range index throws.
 */
package unnamed

import com.pelrafen.an3.model.Server
import com.pelrafen.an3.screens.widget.WidgetConfigPresenter

class ServerSelectionAction(val servers: List<Server>, val presenter: WidgetConfigPresenter) : (Int) -> Unit {

    override fun invoke(index: Int) {

        val server = servers[index]
        presenter.submitAction = ServerChosenCallback(presenter, server)
    }
}
