/*
 * Single predicate for RxJava 3 and annimon streams, where the mode picks the match. Mode 0 is a
 * case-insensitive camera name search. Modes 1 and 2 match a layout or a camera by id. Any other
 * mode matches a cluster item to a marker by position. A target or item of the wrong type throws
 * ClassCastException.
 */
package unnamed

import com.pelrafen.an3.model.Camera
import com.pelrafen.an3.model.Layout
import com.pelrafen.an3.screens.maps.BaseClusterItem
import com.google.android.gms.maps.model.Marker

import io.reactivex.rxjava3.functions.Predicate

class MatchPredicate(private val target: Any, private val mode: Int) : Predicate<Any>, com.annimon.stream.function.Predicate<Any> {

    override fun test(item: Any): Boolean {
        when (mode) {
            0 -> {
                val query = target as String
                val camera = item as Camera
                // A blank query lets every camera through; otherwise, for example, query "gate"
                // matches a camera named "Main Gate".
                return if (query.isNullOrBlank()) true else camera.name.contains(query, ignoreCase = true)
            }
            1 -> {
                val id = target as String
                val layout = item as Layout
                return layout.id().equals(id)
            }
            2 -> {
                val cameraId = target as String
                val camera = item as Camera
                return camera.id == cameraId
            }
            else -> {
                val marker = target as Marker
                val clusterItem = item as BaseClusterItem
                return clusterItem.getPosition() == marker.position
            }
        }
    }
}
