/*
 * Serves as both an Annimon Stream predicate and an RxJava predicate, with kind choosing the test.
 * The three shared instances pass activated detectors, image frames and points whose map id is not
 * blank.
 */
package unnamed

import com.annimon.stream.function.Predicate
import com.pelrafen.an3.api.util.MultipartFrame
import com.pelrafen.an3.model.axxonnext.CameraList
import com.pelrafen.an3.model.intellect.map.Point

class FilterPredicate3(val kind: Int) : Predicate<Any>,
    io.reactivex.rxjava3.functions.Predicate<Any> {

    companion object {
        @JvmField
        val activatedDetector = FilterPredicate3(0)
        @JvmField
        val imageContent = FilterPredicate3(1)
        @JvmField
        val nonBlankMapId = FilterPredicate3(2)
    }

    override fun test(item: Any): Boolean {
        return when (kind) {

            0 -> (item as CameraList.Detector)
                .isActivated

            // Only the main type is compared, ignoring case, so image/jpeg and IMAGE/png both
            // pass.
            1 -> (item as MultipartFrame)
                .contentType
                .type
                .equals("image", ignoreCase = true)

            else -> !(item as Point).mapId.isBlank()
        }
    }
}
