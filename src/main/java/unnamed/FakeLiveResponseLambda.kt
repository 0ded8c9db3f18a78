/*
 * A function object forwards each Camera to makeFakeLiveMp4Response on its presenter and returns
 * that result unchanged.
 */
package unnamed

import com.pelrafen.an3.model.Camera
import com.pelrafen.an3.screens.api_test.ApiTestPresenter

class FakeLiveResponseLambda(@JvmField val presenter: ApiTestPresenter) : (Camera) -> Any? {

    override fun invoke(camera: Camera): Any? {
        return presenter.makeFakeLiveMp4Response(camera)
    }
}
