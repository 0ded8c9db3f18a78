package unnamed

import com.vk.api.sdk.VK
import com.vk.api.sdk.requests.VKRequest
import org.json.JSONArray
import org.json.JSONObject
import java.util.concurrent.Callable

/**
 * Asks VK for the logged-in user's profile (users.get with the 200 px photo); blocks, so it runs
 * off the UI thread. Gives the "response" array of users.
 */
object VkUserRequest : Callable<JSONArray> {
    override fun call(): JSONArray = VK.executeSync(object : VKRequest<JSONArray>("users.get") {
        init {
            addParam("fields", "photo_200")
        }

        override fun parse(r: JSONObject): JSONArray = r.getJSONArray("response")
    })
}
