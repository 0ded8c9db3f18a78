/*
 * LOCATION takes the last path segment of a response's Location header, and CLIENT_AUTH checks a
 * client's authorization and emits the client, with a fallback on error.
 */
package unnamed

import com.pelrafen.an3.api.common.Client
import hu.akarnokd.rxjava3.retrofit.Result
import io.reactivex.rxjava3.functions.Function

class LocationMapper (private val kind: Int) : Function<Any, Any> {
    override fun apply (t: Any) = when (kind) {
        // For example, a Location of /a/b/42 yields 42.
        0 -> (t as Result<*>).response()!!.headers()["Location"]!!.let { "/".toPattern().split(it) }.let { it[it.size - 1] }
        else -> (t as Client).run { configuration().checkAuth().toSingleDefault(this).onErrorResumeNext (FallbackFunctions.AUTH_FALLBACK) }
    }

    companion object {
        val LOCATION = LocationMapper(0)
        val CLIENT_AUTH = LocationMapper(1)
    }
}
