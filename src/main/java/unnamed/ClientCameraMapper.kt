package unnamed

import com.pelrafen.an3.api.common.Client
import com.pelrafen.an3.model.Camera
import io.reactivex.rxjava3.functions.Function

/** The camera found on a client, paired with that client. */
class ClientCameraMapper(private val client: Client) : Function<Camera, Pair<Client, Camera?>> {
    /**
     * The camera is nullable in the pair type, though this mapping always supplies one.
     */
    override fun apply(camera: Camera): Pair<Client, Camera?> = Pair(client, camera)
}
