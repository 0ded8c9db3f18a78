package unnamed

import com.pelrafen.an3.model.Camera
import com.pelrafen.an3.model.intellect.map.Plan
import io.reactivex.rxjava3.functions.Function

/**
 * The map id of the plan point that shows this camera, or an empty string when no plan shows it
 * (event detail, kind 2).
 */
class MapId(private val camera: Camera, private val kind: Int) : Function<List<Plan>, String> {
    /**
     * A found plan point without a map id also yields the empty string.
     */
    override fun apply(plans: List<Plan>): String = Plan.find(plans, camera.id).mapId ?: ""
}
