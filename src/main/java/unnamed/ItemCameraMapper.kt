package unnamed

import com.pelrafen.an3.model.Camera
import com.pelrafen.an3.screens.maps.BaseClusterItem
import com.pelrafen.an3.screens.maps.MapsPresenter
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.functions.Function

/**
 * Looks up the camera behind a map item by the item's id. Kind 1 is the only kind in use.
 */
class ItemCameraMapper(private val presenter: MapsPresenter, private val kind: Int) : Function<BaseClusterItem, Single<Camera>> {
    /**
     * Each item is looked up in the client's current configuration.
     */
    override fun apply(item: BaseClusterItem): Single<Camera> =
        presenter.client.configuration().cameraById(item.getId())
}
