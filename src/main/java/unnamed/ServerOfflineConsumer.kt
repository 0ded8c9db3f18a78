/*
 * On an error, marks the server offline, saves it to the presenter's database and refreshes its
 * list item with an empty list, if a view is attached.
 */
package unnamed

import com.pelrafen.an3.model.Server
import com.pelrafen.an3.screens.servers.ServersPresenter

import io.reactivex.rxjava3.functions.Consumer

class ServerOfflineConsumer(
        private val server: Server,
        private val presenter: ServersPresenter) : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        server.online = Server.OnlineState.OFFLINE
        presenter.db.putServer(server)
        presenter.view?.updateServerItem(server, emptyList())
    }

}
