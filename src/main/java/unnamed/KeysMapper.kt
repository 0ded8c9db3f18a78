package unnamed

import com.pelrafen.an3.model.axxonnext.cloud.KeysResponse
import com.pelrafen.an3.model.face.FaceParam
import com.pelrafen.an3.model.face.FacesResponse
import com.pelrafen.an3.api.util.MultipartFrame
import com.pelrafen.an3.model.AudioFrame
import io.reactivex.rxjava3.functions.Function

/**
 * TO_LICENSES: the licences of a cloud domain's keys answer. FOUND_FACES: the faces found in a
 * face search answer. R is the result of the kind.
 */
class KeysMapper<R : Any>(private val kind: Int) : Function<Any, R> {
    /**
     * Kind picks the input type, and a mismatched input fails with ClassCastException. Any kind
     * other than 0 and 1 reads a faces answer.
     */
    @Suppress("UNCHECKED_CAST")
    override fun apply(input: Any): R = when (kind) {
        0 -> (input as KeysResponse).licenses
        // Kind 1 reads the whole part body into a byte array.
        1 -> AudioFrame((input as MultipartFrame).data.readByteArray())
        else -> (input as FacesResponse).faceList
    } as R

    companion object {
        @JvmField val TO_LICENSES = KeysMapper<List<KeysResponse.License>>(0)
        /** INSTANCE: an audio part of a live answer as an audio frame. */
        @JvmField val INSTANCE = KeysMapper<AudioFrame>(1)
        @JvmField val FOUND_FACES = KeysMapper<List<FaceParam>>(2)
    }
}
