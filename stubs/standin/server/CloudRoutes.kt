// Stand-in for the cloud's account endpoints (api/v3/ac-backend/...), for tests: login with e-mail
// and password, the one-time code step, logout, token refresh and the user's domains. Users,
// their one-time code rule and domains come from the world's "cloudUsers" and "cloudDomains";
// sessions and pending codes live in memory; the sessions are shared by every stand-in of the JVM,
// whose servers take a session's access token as the cloud's domains do (query "authToken").
package standin.server

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap

class CloudRoutes(private val world: JsonObject) {

    private val refreshTokens = ConcurrentHashMap<String, String>()
    /** e-mail to the time its one-time code was asked for */
    private val pendingCodes = ConcurrentHashMap<String, Long>()

    /** Answers a cloud path (below api/v3/ac-backend/); false when the path is not one of them. */
    fun answer(ex: HttpExchange, path: String): Boolean {
        when (ex.requestMethod + " " + path.removePrefix(PREFIX)) {
            "POST users/login" -> login(ex, body(ex))
            "POST users/otp/verify" -> verify(ex, body(ex))
            "POST users/logout" -> {
                bearer(ex)?.let { accessTokens.remove(it) }
                send(ex, 200, JsonObject())
            }
            "POST auth/tokens" -> refreshTokens.remove(bearer(ex).orEmpty())
                ?.let { send(ex, 200, tokens(it)) } ?: error(ex, 401, "error.token.invalid")
            "GET domains" -> accessTokens[bearer(ex).orEmpty()]
                ?.let { send(ex, 200, domains(it, query(ex))) } ?: error(ex, 401, "error.unauthorized")
            else -> return false
        }
        return true
    }

    private fun login(ex: HttpExchange, data: JsonObject) {
        val email = data.str("email")
        val user = user(email)
        if (user == null || user.str("password") != data.str("password")) return error(ex, 401, "error.login.wrong")
        if (user.has("otp")) {
            pendingCodes[email] = System.currentTimeMillis()
            return send(ex, 200, JsonObject().apply { addProperty("needOTPCheck", true) })
        }
        send(ex, 200, tokens(email))
    }

    /** The one-time code must be the user's, asked for by a login, within its validity. */
    private fun verify(ex: HttpExchange, data: JsonObject) {
        val email = data.str("email")
        val otp = user(email)?.getAsJsonObject("otp")
        val asked = pendingCodes[email]
        when {
            otp == null || asked == null -> error(ex, 403, "error.otp.not.found")
            System.currentTimeMillis() - asked > otp.get("validSeconds").asLong * 1000 -> {
                pendingCodes.remove(email)
                error(ex, 403, "error.otp.expired")
            }
            otp.str("code") != data.str("otp") -> error(ex, 403, "error.otp.wrong")
            else -> {
                pendingCodes.remove(email)
                send(ex, 200, tokens(email))
            }
        }
    }

    private fun tokens(email: String) = JsonObject().apply {
        val access = UUID.randomUUID().toString()
        val refresh = UUID.randomUUID().toString()
        accessTokens[access] = email
        refreshTokens[refresh] = email
        addProperty("accessToken", access)
        addProperty("refreshToken", refresh)
    }

    /** The user's domains, the page that page[offset] and page[limit] ask for. */
    private fun domains(email: String, query: Map<String, String>): JsonObject {
        val ids = user(email)!!.getAsJsonArray("domains").map { it.asLong }
        val owned = list("cloudDomains").filter { it.get("domainId").asLong in ids }
        val offset = query["page[offset]"]?.toIntOrNull() ?: 0
        val limit = query["page[limit]"]?.toIntOrNull() ?: owned.size
        val page = owned.drop(offset).take(limit)
        return JsonObject().apply {
            addProperty("countInPage", page.size)
            addProperty("totalCount", owned.size)
            add("domains", JsonArray().apply { page.forEach { add(JsonObject().apply { add("domain", it) }) } })
        }
    }

    private fun user(email: String) = list("cloudUsers").firstOrNull { it.str("email").equals(email, true) }

    private fun list(key: String) = world.getAsJsonArray(key)?.map { it.asJsonObject } ?: emptyList()

    private fun bearer(ex: HttpExchange) =
        ex.requestHeaders.getFirst("Authorization")?.takeIf { it.startsWith("Bearer ") }?.removePrefix("Bearer ")

    private fun query(ex: HttpExchange) = ex.requestURI.rawQuery.orEmpty().split('&')
        .associate { java.net.URLDecoder.decode(it.substringBefore('='), "UTF-8") to it.substringAfter('=') }

    private fun body(ex: HttpExchange): JsonObject =
        JsonParser.parseString(ex.requestBody.readBytes().toString(Charsets.UTF_8).ifBlank { "{}" }).asJsonObject

    private fun error(ex: HttpExchange, code: Int, key: String) = send(ex, code, JsonObject().apply {
        addProperty("key", key)
        addProperty("description", key)
    })

    private fun send(ex: HttpExchange, code: Int, body: JsonObject) {
        val bytes = body.toString().toByteArray(Charsets.UTF_8)
        ex.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
        ex.sendResponseHeaders(code, bytes.size.toLong())
        ex.responseBody.write(bytes)
    }

    private fun JsonObject.str(name: String): String = get(name)?.asString ?: ""

    companion object {
        const val PREFIX = "/api/v3/ac-backend/"
        private val accessTokens = ConcurrentHashMap<String, String>()

        /** Whether the raw query carries the access token of a cloud session. */
        fun signedIn(rawQuery: String?) = rawQuery.orEmpty().split('&').any {
            it.substringBefore('=') == "authToken" && accessTokens.containsKey(it.substringAfter('='))
        }
    }
}
