/*
 * Logs a failed connection test at fine level through the client builder's logger, naming the
 * server.
 */
package unnamed

import com.pelrafen.an3.api.common.ClientBuilder
import com.pelrafen.an3.model.Server
import io.reactivex.rxjava3.functions.Consumer

internal class ConnectionTestErrorLogger(private val clientBuilder: ClientBuilder,
										private val server: Server) : Consumer<Throwable> {

	@Throws(Exception::class)
	override fun accept(t: Throwable) {
		// The message reads "Connection test failed <id>. <name>"; the received throwable is not
		// included.
		clientBuilder.logger.fine("Connection test failed "
				+ server.id + ". " + server.name)
	}
}
