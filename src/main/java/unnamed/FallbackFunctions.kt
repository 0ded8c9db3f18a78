package unnamed

import com.pelrafen.an3.api.axxonnext.AuthenticationError
import com.pelrafen.an3.api.common.Client
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.functions.Function
import org.json.JSONArray
import org.json.JSONObject
import retrofit2.HttpException

/**
 * VK_USERS: the users of a VK users.get answer, as a list to flatten.
 * AUTH_FALLBACK: a failed server auth check; a 401 answer becomes AuthenticationError, any other
 * error stays as it is.
 */
class FallbackFunctions private constructor() {
    companion object {
        /**
         * Keeps the array order; an empty array gives an empty list.
         */
        @JvmField
        val VK_USERS = Function<JSONArray, List<JSONObject>> { users ->
            (0 until users.length()).map { users.getJSONObject(it) }
        }

        /**
         * Always an error Single: only HTTP 401 becomes AuthenticationError, with the HTTP
         * message.
         */
        @JvmField
        val AUTH_FALLBACK = Function<Throwable, Single<Client>> { t ->
            Single.error(if (t is HttpException && t.code() == 401) AuthenticationError(t.message()) else t)
        }
    }
}
