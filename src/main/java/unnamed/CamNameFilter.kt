package unnamed

import com.pelrafen.an3.model.Camera
import io.reactivex.rxjava3.functions.Predicate

/**
 * Keeps only cameras that have a name, so the sorting list never shows blank rows.
 */
object CamNameFilter : Predicate<Camera> {
    /**
     * Names made only of whitespace count as blank and are dropped too.
     */
    override fun test(camera: Camera): Boolean = camera.name.isNotBlank()
}
