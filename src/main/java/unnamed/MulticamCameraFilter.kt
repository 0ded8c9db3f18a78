package unnamed

import android.view.MenuItem
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.pelrafen.an3.api.intellect.IntellectClient
import com.pelrafen.an3.model.Camera
import com.pelrafen.an3.screens.multicam.MulticamFragment
import io.reactivex.rxjava3.functions.Predicate

class MulticamCameraFilter(val source: Any, val data: Any) : Predicate<Any>, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Called as a filter on Intellect cameras. It keeps a camera whose id equals cameraOrGroupId,
     * ignoring case, or whose id is listed in the camera group named cameraOrGroupId.
     */
    override fun test(o: Any): Boolean {

        val configuration = source as IntellectClient.ConfigurationImpl
        val cameraOrGroupId = data as String
        val camera = o as Camera

        return camera.id.equals(cameraOrGroupId, ignoreCase = true) || (configuration.cameraGroups[cameraOrGroupId]?.contains(camera.id) ?: false)
    }

    /**
     * Called as a refresh listener. It reconnects the multicam presenter and collapses the menu
     * item's action view.
     */
    override fun onRefresh() {

        val fragment = source as MulticamFragment
        val menuItem = data as MenuItem

        fragment.presenter.reconnect()
        menuItem.collapseActionView()
    }
}
