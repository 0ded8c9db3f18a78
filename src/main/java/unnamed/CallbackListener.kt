/*
 * Serves as both the map's info-window click listener and a search view close listener. It casts
 * the shared owner to the type each callback needs: a MapsPresenter for clicks and a
 * PersonsListFragment for close. An owner of the other type makes the cast throw
 * ClassCastException.
 */
package unnamed

import androidx.appcompat.widget.SearchView
import com.pelrafen.an3.screens.maps.BaseClusterItem
import com.pelrafen.an3.screens.maps.MapsPresenter
import com.pelrafen.an3.screens.persons_list.PersonsListFragment
import com.pelrafen.an3.utils.rxEvents.ShowCameraEvent
import com.google.maps.android.clustering.ClusterItem
import com.google.maps.android.clustering.ClusterManager
import timber.log.Timber

class CallbackListener(@JvmField val owner: Any) :
        ClusterManager.OnClusterItemInfoWindowClickListener<BaseClusterItem>,
        SearchView.OnCloseListener {

    override fun onClusterItemInfoWindowClick(item: BaseClusterItem) {
        @Suppress("UNCHECKED_CAST")
        val presenter = owner as MapsPresenter

        // blockingGet holds the calling thread until the camera lookup by the item's id emits, and
        // rethrows the error if the lookup fails.
        val markerCamera = presenter.client.configuration().cameraById(item.getId()).blockingGet()

        Timber.d("onClusterItemInfoWindowClick %s", markerCamera.name)

        presenter.rxBus.post(ShowCameraEvent(markerCamera.id))
    }

    override fun onClose(): Boolean {
        @Suppress("UNCHECKED_CAST")
        val fragment = owner as PersonsListFragment
        // Closing the search puts the fragment's full item list back into the adapter.
        fragment.adapter.setItems(fragment.items)
        // Returning true tells the SearchView that the close was handled here.
        return true
    }

}
