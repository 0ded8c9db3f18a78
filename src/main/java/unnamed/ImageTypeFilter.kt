/*
 * Passes only multipart frames whose primary content type is image, compared ignoring case.
 */
package unnamed

import com.pelrafen.an3.api.util.MultipartFrame
import io.reactivex.rxjava3.functions.Predicate

object ImageTypeFilter : Predicate<MultipartFrame> {

	override fun test(frame: MultipartFrame): Boolean =
			"image".equals(frame.contentType.type, true)
}
