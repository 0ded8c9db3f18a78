package unnamed

import android.view.MenuItem
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.pelrafen.an3.api.intellect.IntellectClient
import com.pelrafen.an3.model.Camera
import com.pelrafen.an3.screens.multicam.MulticamFragment
import io.reactivex.rxjava3.functions.Predicate

class MulticamCameraFilter(val source: Any, val data: Any) : Predicate<Any>, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Called as a filter on Intellect cameras. It keeps a camera whose id equals b, ignoring case,
     * or whose id is listed in the camera group named b.
     */
    override fun test(o: Any): Boolean {

        val a = source as IntellectClient.ConfigurationImpl
        val b = data as String
        val camera = o as Camera

        return camera.id.equals(b, ignoreCase = true) || (a.cameraGroups[b]?.contains(camera.id) ?: false)
    }

    /**
     * Called as a refresh listener. It reconnects the multicam presenter and collapses the menu
     * item's action view.
     */
    override fun onRefresh() {

        val a = source as MulticamFragment
        val b = data as MenuItem

        a.presenter.reconnect()
        b.collapseActionView()
    }
}
