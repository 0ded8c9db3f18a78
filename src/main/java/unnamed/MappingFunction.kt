/*
 * The companion object holds one shared RxJava mapping function per kind. They return a constant
 * false, a camera name, a storage state, an entity state id, a server version read from a response
 * body, or a list with its nulls removed.
 */
package unnamed

import com.pelrafen.an3.model.Camera
import com.pelrafen.an3.model.CameraStorageState
import com.pelrafen.an3.model.axxonnext.ServerVersion
import com.pelrafen.an3.model.intellect.Entity
import hu.akarnokd.rxjava3.retrofit.Result
import io.reactivex.rxjava3.functions.Function
import okhttp3.ResponseBody
import java.io.IOException

/** R is the result of the kind, so each shared instance is typed for its callers. */
class MappingFunction<R : Any>(@JvmField val kind: Int) : Function<Any, R> {
    @Throws(IOException::class)
    @Suppress("UNCHECKED_CAST")
    override fun apply(arg: Any): R {
        // Any kind other than 0 to 4 is treated as a list. The final cast to R is unchecked and
        // erased, so a mismatched R fails only where the caller uses the value.
        return when (kind) {
            0 -> {
                false
            }
            1 -> {
                val camera: Camera = arg as Camera
                camera.name
            }
            2 -> {
                val storage: CameraStorageState = arg as CameraStorageState
                storage.state
            }
            3 -> {
                val entity: Entity = arg as Entity
                entity.state.id
            }
            4 -> {
                val result = arg as Result<*>
                val serverVersion = ServerVersion()
                // Throws if the response is null. The whole body is read and decoded as UTF-8
                // text.
                serverVersion.version = String((result.response()!!.body() as ResponseBody).bytes())
                serverVersion
            }
            else -> {
                val list = arg as List<*>
                // For example, [a, null, b] maps to [a, b].
                list.filterNotNull()
            }
        } as R
    }

    companion object {
        @JvmField
        val throwableToFalse = MappingFunction<Boolean>(0)
        @JvmField
        val cameraToName = MappingFunction<String>(1)
        @JvmField
        val storageStateToState = MappingFunction<Boolean>(2)
        @JvmField
        val entityToStateId = MappingFunction<String>(3)
        @JvmField
        val resultToServerVersion = MappingFunction<ServerVersion>(4)
        @JvmField
        val listNonNull = MappingFunction<List<Any>>(5)
    }
}
