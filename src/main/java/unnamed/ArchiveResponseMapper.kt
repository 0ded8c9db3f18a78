/*
 * Adapts the presenter's fake archive MP4 response builder into a function taking a camera.
 */
package unnamed

import com.pelrafen.an3.model.Camera
import com.pelrafen.an3.screens.api_test.ApiTestPresenter

class ArchiveResponseMapper(@JvmField val presenter: ApiTestPresenter) : (Camera) -> Any? {

    override operator fun invoke(camera: Camera): Any? {
        return presenter.makeFakeArchiveMp4Response(camera)
    }

}
