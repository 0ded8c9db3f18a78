/*
 * Function object that maps a camera to the depth request for that camera's id and returns the
 * API's Single unchanged.
 */
package unnamed

import com.pelrafen.an3.api.axxonnext.AxxonNextApiTest
import com.pelrafen.an3.model.Camera
import io.reactivex.rxjava3.core.Single
import okhttp3.ResponseBody
import hu.akarnokd.rxjava3.retrofit.Result

class DepthRequest(
    private val api: AxxonNextApiTest,
) : (Camera) -> Single<Result<ResponseBody>> {

    override fun invoke(camera: Camera): Single<Result<ResponseBody>> {
        return api.depth(camera.id)
    }
}
