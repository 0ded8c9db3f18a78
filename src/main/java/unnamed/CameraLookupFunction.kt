/*
 * Maps a camera-exists flag to the camera id to use, so it can follow an existence check in an Rx
 * chain.
 */
package unnamed

import com.pelrafen.an3.api.common.Client
import com.pelrafen.an3.model.ServerKind
import com.pelrafen.an3.screens.main_activity.MainPresenter
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.functions.Function

class CameraLookupFunction(
    val cameraId: String,
    val presenter: MainPresenter,
    val client: Client
) : Function<Boolean, Single<String>> {

    override fun apply(isCameraExists: Boolean): Single<String> {
        return when {
            isCameraExists -> Single.just(cameraId)
            // Non-Intellect servers get a failing Single. Intellect servers search their
            // configured cameras, and firstOrError fails when no id passes the filter.
            client.server.kind != ServerKind.Intellect -> Single.error(Exception())
            else -> client.configuration().cameras()
                .map { it.id }
                .filter(CameraRequestDoneAction(cameraId, 2))
                .doOnNext(LogConsumer.CAMERA_ID_FIXED)
                .firstOrError()
        }
    }
}
