// Stand-in for the video-management servers the app connects to (both server kinds its clients
// know, and the cloud), for tests: it binds 127.0.0.1 only and answers the
// endpoints a connection needs, computing each answer from a JSON data file (its "world") and
// the request. The file is named by the system property "standin.data"; without it the
// classpath resource /standin/world.json is read. Its port is StandInSocket's, which answers the
// event WebSocket and passes all else to the HttpServer here, on an internal loopback port. Live MJPEG streams are drawn in code: one
// solid colour per camera, with its name and the time.
package standin.server

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.awt.Color
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.IOException
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URI
import java.text.SimpleDateFormat
import java.util.Base64
import java.util.Date
import java.util.concurrent.Executors
import javax.imageio.ImageIO

class StandInServer(port: Int = 0, private val world: JsonObject = loadWorld()) : AutoCloseable {

    private val http: HttpServer = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
    private val gson = Gson()
    private val cloudRoutes = CloudRoutes(world)
    /** The main screen's tools: macros, plans and their objects, barcodes, faces and persons. */
    val tools = ToolRoutes(world)
    // Streams keep their exchange open, so each request gets its own thread.
    private val executor = Executors.newCachedThreadPool()
    private val events = EventRoutes(world)
    private val intellectEvents = IntellectEventRoutes(world)
    val statusRoutes = StatusRoutes(world)
    val cameraRoutes = CameraRoutes(world)
    private val groupRoutes = GroupRoutes(world)
    val intellectVideo = IntellectVideoRoutes(this)

    /** "VisionHub 4.5.10.594": the product name, then its version. */
    val productVersion: String get() = "${world.str("product")} ${world.str("version")}"
    private val isIntellect: Boolean get() = world.str("product").startsWith("Intellect")
    private val front = StandInSocket(port, this) { http.address.port }
    val port: Int get() = front.port
    val url: String get() = "http://127.0.0.1:$port/"

    init {
        http.createContext("/") { ex -> try { answer(ex) } finally { ex.close() } }
        http.executor = executor
        http.start()
    }

    override fun close() {
        front.close()
        http.stop(0)
        executor.shutdownNow()
    }

    private fun answer(ex: HttpExchange) {
        val path = ex.requestURI.path.trimEnd('/')
        when {
            offline(path) -> send(ex, 503, "text/plain", "Domain offline")
            path == "/product/version" -> version(ex)
            path == "/api/v1/about" -> json(ex, 200, about())
            path.startsWith(CloudRoutes.PREFIX) && cloudRoutes.answer(ex, path) -> {}
            !authorized(ex) -> send(ex, 401, "text/plain", "Unauthorized")
            !isIntellect && statusRoutes.answered(ex, path) { code, body -> json(ex, code, body) } -> Unit
            isIntellect && path.startsWith("/secure/notifications/") &&
                statusRoutes.answered(ex, path.removePrefix("/secure")) { code, body -> json(ex, code, body) } -> Unit
            !isIntellect && path == "/camera/list" -> json(ex, 200, cameraList())
            !isIntellect && path.startsWith("/live/media/snapshot/") -> snapshot(ex, path.removePrefix("/live/media/snapshot/"))
            !isIntellect && path.startsWith("/live/media/") && !path.startsWith("/live/media/snapshot/") ->
                mjpeg(ex, path.removePrefix("/live/media/"))
            !isIntellect && events.knows(path) -> events.answer(ex.requestMethod, path, ex.requestURI.rawQuery, ex.requestBody.readBytes().toString(Charsets.UTF_8))
                .let { (code, body) -> send(ex, code, "application/json", body) }
            !isIntellect && cameraRoutes.knows(path) -> cameraRoutes.answer(ex, path)
            !isIntellect && groupRoutes.answered(path) { code, body -> json(ex, code, body) } -> Unit
            isIntellect && path == "/secure/video/action.do" -> intellectVideo.answer(ex)
            isIntellect && intellectEvents.knows(path) -> intellectEvents.answer(ex.requestURI.rawQuery).let { (code, body) -> send(ex, code, "application/json", body) }
            isIntellect && path == "/secure/configuration" ->
                if (ex.requestMethod == "HEAD") send(ex, 200, "application/json", null)
                else json(ex, 200, entities())
            tools.answer(ex, path, isIntellect) -> {}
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

    /** Whether the path is below the publicURL path of a cloud domain that the world has offline. */
    private fun offline(path: String) = (world.getAsJsonArray("cloudDomains") ?: JsonArray()).map { it.asJsonObject }.any { domain ->
        domain.str("status") == "offline" && URI("http:" + domain.str("publicURL")).path.trimEnd('/').let { it.isNotEmpty() && path.startsWith("$it/") }
    }

    /** Basic credentials must name the user and password of the world, or the query carry a cloud session's token. */
    private fun authorized(ex: HttpExchange): Boolean =
        credentialsMatch(ex.requestHeaders.getFirst("Authorization")) || CloudRoutes.signedIn(ex.requestURI.rawQuery)

    internal fun credentialsMatch(authorization: String?): Boolean {
        val header = authorization ?: return false
        if (!header.startsWith("Basic ")) return false
        val pair = String(Base64.getDecoder().decode(header.removePrefix("Basic ").trim()), Charsets.UTF_8)
        return pair == "${world.str("user")}:${world.str("password")}"
    }

    internal fun cameras(): List<JsonObject> = world.getAsJsonArray("cameras").map { it.asJsonObject }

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
                    addProperty("detailedCameraId", camera.str("id"))
                    addProperty("isActivated", true)
                    addProperty("latitude", camera.str("latitude"))
                    addProperty("longitude", camera.str("longitude"))
                    add("groups", camera.getAsJsonArray("groups") ?: JsonArray())
                    add("ptzs", cameraRoutes.ptzs(camera))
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
                addProperty("extId", camera.str("id"))
                addProperty("name", camera.str("name"))
                addProperty("regionName", camera.getAsJsonArray("groups")?.firstOrNull()?.asString ?: "")
                add("state", JsonObject().apply {
                    addProperty("id", "ON")
                    addProperty("type", "CAM")
                    addProperty("fullState", "ON")
                })
                intellectVideo.describe(camera, this)
            })
        }
        tools.entities().forEach { add(it) }
    }

    /**
     * AxxonNext's live/media/{access point, with or without "hosts/"}?h=&fr=&format=mjpeg: a
     * multipart stream of JPEG frames h pixels high (240 if not given) at fr frames a second (5 if
     * not given), until the client goes away.
     */
    private fun mjpeg(ex: HttpExchange, accessPoint: String) {
        val index = cameraIndex(accessPoint)
        if (index < 0) return send(ex, 404, "text/plain", "Not found: $accessPoint")
        val camera = cameras()[index]
        val query = ex.requestURI.query.orEmpty().split('&').associate { it.substringBefore('=') to it.substringAfter('=') }
        val height = query["h"]?.toIntOrNull()?.takeIf { it > 0 } ?: 240
        val fps = query["fr"]?.toFloatOrNull()?.takeIf { it > 0 } ?: 5f
        val colour = colourOf(index)
        val clock = SimpleDateFormat("HH:mm:ss.SSS")
        ex.responseHeaders.add("Content-Type", "multipart/x-mixed-replace; boundary=$BOUNDARY")
        ex.sendResponseHeaders(200, 0)
        try {
            while (true) {
                val jpeg = frame(height * 4 / 3, height, colour, "${camera.str("name")} ${clock.format(Date())}")
                val head = "--$BOUNDARY\r\nContent-Type: image/jpeg\r\nContent-Length: ${jpeg.size}\r\n\r\n"
                ex.responseBody.write(head.toByteArray(Charsets.US_ASCII))
                ex.responseBody.write(jpeg)
                ex.responseBody.write("\r\n".toByteArray(Charsets.US_ASCII))
                ex.responseBody.flush()
                Thread.sleep((1000 / fps).toLong())
            }
        } catch (gone: IOException) {
        } catch (stopped: InterruptedException) {
        }
    }

    /** The camera one of whose streams is at the access point (with or without "hosts/"), or -1. */
    internal fun cameraIndex(accessPoint: String) = cameras().indexOfFirst { camera ->
        camera.getAsJsonArray("streams").any { streamAddress(camera, it.asString).removePrefix("hosts/") == accessPoint.removePrefix("hosts/") }
    }

    internal fun colourOf(index: Int): Color = Color.getHSBColor(index / cameras().size.toFloat(), 0.6f, 0.8f)

    internal fun frame(width: Int, height: Int, colour: Color, text: String): ByteArray {
        val image = BufferedImage(width, height, BufferedImage.TYPE_INT_RGB)
        image.createGraphics().apply {
            color = colour
            fillRect(0, 0, width, height)
            color = Color.WHITE
            drawString(text, 8, height / 2)
            dispose()
        }
        return ByteArrayOutputStream().also { ImageIO.write(image, "jpg", it) }.toByteArray()
    }

    /** The cloud's about: its build details (model AboutResponse). */
    private fun about() = JsonObject().apply {
        addProperty("result", "Ok")
        addProperty("statusCode", 200)
        add("resultObject", world.getAsJsonObject("cloud") ?: JsonObject())
    }

    private fun json(ex: HttpExchange, code: Int, body: Any) =
        send(ex, code, "application/json", gson.toJson(body))

    internal fun send(ex: HttpExchange, code: Int, type: String, body: String?) {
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
        private const val BOUNDARY = "standinframe"

        @JvmStatic
        fun loadWorld(): JsonObject {
            val text = System.getProperty("standin.data")?.let { File(it).readText() }
                ?: StandInServer::class.java.getResource("/standin/world.json")!!.readText()
            return JsonParser.parseString(text).asJsonObject
        }

        private fun JsonObject.str(name: String): String = get(name)?.asString ?: ""
    }
}
