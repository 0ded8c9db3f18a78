/*
 * Builds the API client that matches the version string the server reports. The parsed server kind
 * picks an Intellect or an AxxonNext client, and both get the same server, factory, cache
 * directory and camera visibility flag. Any other kind throws ConnectException.
 */
package unnamed

import com.pelrafen.an3.api.axxonnext.AxxonNextClient
import com.pelrafen.an3.api.common.ClientBuilder
import com.pelrafen.an3.api.intellect.IntellectClient
import com.pelrafen.an3.api.util.ApiServiceFactory
import com.pelrafen.an3.model.Server
import com.pelrafen.an3.model.ServerKind

import io.reactivex.rxjava3.functions.Function

import java.net.ConnectException

internal class ServerClientMapper(
    private val server: Server,
    private val apiServiceFactory: ApiServiceFactory,
    private val clientBuilder: ClientBuilder
) : Function<String, Any> {

    override fun apply(serverVersion: String): Any {
        val version = Server.parseServerKind(serverVersion)
        return when (version) {
            ServerKind.Intellect -> {
                // The config cache directory must be set on the builder before this runs, or the
                // non-null assertion throws.
                IntellectClient(server, apiServiceFactory, clientBuilder.configCacheDir!!, clientBuilder.showCameras)
            }

            ServerKind.AxxonNext -> {
                AxxonNextClient(server, apiServiceFactory, clientBuilder.configCacheDir!!, clientBuilder.showCameras)
            }

            else -> throw ConnectException("Failed to connect to $serverVersion")
        }
    }
}
