// Stand-in for the video-management servers the app connects to (both server kinds its clients
// know, and the cloud), for tests: it binds 127.0.0.1 only and answers the
// endpoints a connection needs, computing each answer from a JSON data file (its "world") and
// the request. The file is named by the system property "standin.data"; without it the
// classpath resource /standin/world.json is read.
package standin.server

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.util.Base64

class StandInServer(port: Int = 0, private val world: JsonObject = loadWorld()) : AutoCloseable {

    private val http: HttpServer = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0)
    private val gson = Gson()

    /** "VisionHub 4.5.10.594": the product name, then its version. */
    val productVersion: String get() = "${world.str("product")} ${world.str("version")}"
    private val isIntellect: Boolean get() = world.str("product").startsWith("Intellect")
    val port: Int get() = http.address.port
    val url: String get() = "http://127.0.0.1:$port/"

    init {
        http.createContext("/") { ex -> try { answer(ex) } finally { ex.close() } }
        http.start()
    }

    override fun close() = http.stop(0)

    private fun answer(ex: HttpExchange) {
        val path = ex.requestURI.path.trimEnd('/')
        when {
            path == "/product/version" -> version(ex)
            path == "/api/v1/about" -> json(ex, 200, about())
            !authorized(ex) -> send(ex, 401, "text/plain", "Unauthorized")
            !isIntellect && path == "/camera/list" -> json(ex, 200, cameraList())
            isIntellect && path == "/secure/configuration" ->
                if (ex.requestMethod == "HEAD") send(ex, 200, "application/json", null)
                else json(ex, 200, entities())
            else -> send(ex, 404, "text/plain", "Not found: $path")
        }
    }

    /** AxxonNext answers its version as JSON; Intellect answers plain text, whatever is asked. */
    private fun version(ex: HttpExchange) {
        if (isIntellect) {
            send(ex, 200, "text/plain", productVersion)
        } else {
            json(ex, 200, JsonObject().apply {
                addProperty("version", productVersion)
                addProperty("DetectorPackVersion", "")
                addProperty("DriverPackVersion", "")
            })
        }
    }

    /** Basic credentials must name the user and password of the world. */
    private fun authorized(ex: HttpExchange): Boolean {
        val header = ex.requestHeaders.getFirst("Authorization") ?: return false
        if (!header.startsWith("Basic ")) return false
        val pair = String(Base64.getDecoder().decode(header.removePrefix("Basic ").trim()), Charsets.UTF_8)
        return pair == "${world.str("user")}:${world.str("password")}"
    }

    private fun cameras(): List<JsonObject> = world.getAsJsonArray("cameras").map { it.asJsonObject }

    private fun streamAddress(camera: JsonObject, stream: String) =
        "hosts/${world.str("hostName")}/DeviceIpint.${camera.str("id")}/SourceEndpoint.$stream"

    /** The camera list as AxxonNext's camera/list answers it (model CameraList). */
    private fun cameraList() = JsonObject().apply {
        addProperty("nextPageToken", "")
        add("cameras", JsonArray().apply {
            cameras().forEach { camera ->
                add(JsonObject().apply {
                    addProperty("displayName", camera.str("name"))
                    addProperty("displayId", camera.str("id"))
                    addProperty("isActivated", true)
                    add("groups", camera.getAsJsonArray("groups") ?: JsonArray())
                    add("videoStreams", JsonArray().apply {
                        camera.getAsJsonArray("streams").forEachIndexed { i, s ->
                            add(JsonObject().apply {
                                addProperty("accessPoint", streamAddress(camera, s.asString))
                                addProperty("default", i == 0)
                            })
                        }
                    })
                })
            }
        })
    }

    /** Intellect's secure/configuration/: every camera as a CAM object (model Entity). */
    private fun entities() = JsonArray().apply {
        cameras().forEach { camera ->
            add(JsonObject().apply {
                addProperty("type", "CAM")
                addProperty("id", camera.str("id"))
                addProperty("name", camera.str("name"))
                addProperty("regionName", camera.getAsJsonArray("groups")?.firstOrNull()?.asString ?: "")
                add("state", JsonObject().apply {
                    addProperty("id", "ON")
                    addProperty("type", "CAM")
                    addProperty("fullState", "ON")
                })
            })
        }
    }

    /** The cloud's about: its build details (model AboutResponse). */
    private fun about() = JsonObject().apply {
        addProperty("result", "Ok")
        addProperty("statusCode", 200)
        add("resultObject", world.getAsJsonObject("cloud") ?: JsonObject())
    }

    private fun json(ex: HttpExchange, code: Int, body: Any) =
        send(ex, code, "application/json", gson.toJson(body))

    private fun send(ex: HttpExchange, code: Int, type: String, body: String?) {
        ex.responseHeaders.add("Content-Type", "$type; charset=utf-8")
        if (code == 401) ex.responseHeaders.add("WWW-Authenticate", "Basic realm=\"${world.str("product")}\"")
        val bytes = body?.toByteArray(Charsets.UTF_8)
        if (bytes == null || ex.requestMethod == "HEAD") {
            ex.sendResponseHeaders(code, -1)
        } else {
            ex.sendResponseHeaders(code, bytes.size.toLong())
            ex.responseBody.write(bytes)
        }
    }

    companion object {
        @JvmStatic
        fun loadWorld(): JsonObject {
            val text = System.getProperty("standin.data")?.let { File(it).readText() }
                ?: StandInServer::class.java.getResource("/standin/world.json")!!.readText()
            return JsonParser.parseString(text).asJsonObject
        }

        private fun JsonObject.str(name: String): String = get(name)?.asString ?: ""
    }
}
