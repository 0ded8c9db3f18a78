/*
 * Pairs each camera passed to apply with the one client given at construction, client first.
 */
package unnamed

import com.pelrafen.an3.api.common.Client
import com.pelrafen.an3.model.Camera

import io.reactivex.rxjava3.functions.Function

class ClientCameraPairFunction(private val client: Client) : Function<Camera, kotlin.Pair<Client, Camera>> {
    override fun apply(camera: Camera): kotlin.Pair<Client, Camera> {
        return client to camera
    }
}
