/*
 * Maps each camera to the presenter's fake live MP4 response and passes the result on untyped.
 */
package unnamed

import com.pelrafen.an3.model.Camera
import com.pelrafen.an3.screens.api_test.ApiTestPresenter

private class FakeMp4ResponseMapper(private val presenter: ApiTestPresenter,) : (Camera) -> Any? {
    override fun invoke(camera: Camera): Any? {
        return presenter.makeFakeLiveMp4Response(camera)
    }
}
