package unnamed

import com.pelrafen.an3.api.axxonnext.AxxonNextApiTest
import com.pelrafen.an3.model.Camera
import io.reactivex.rxjava3.core.Single
import org.json.JSONObject

class DepthRequest(
    private val api: AxxonNextApiTest,
) : (Camera) -> Single<JSONObject> {

    /**
     * Only the camera id is forwarded to the api.
     */
    override fun invoke(camera: Camera): Single<JSONObject> {
        return api.depth(camera.id)
    }
}
