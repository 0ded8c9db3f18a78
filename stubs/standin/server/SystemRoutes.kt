// The stand-in server's answers to the calls that the system-started parts of the app make
// (background alarm-event polling, the camera and macro widgets), all computed from the world
// data and the request:
// - archive/events/detectors[/{source}]/{time}/{time}?limit=&offset=&type=: the detector events of
//   the world's "alarmEvents" (each camera raises its type every "everySeconds", on the clock)
//   that fall in the time range, newest first, paged;
// - live/media/snapshot/{source}?h=: one JPEG of the camera, its colour, name and the time;
// - macro/list and macro/execute/{id}: the world's "macros"; executed ones are recorded.
package standin.server

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.sun.net.httpserver.HttpExchange
import java.awt.Color
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.text.SimpleDateFormat
import java.util.Collections
import java.util.Date
import java.util.TimeZone
import javax.imageio.ImageIO

class SystemRoutes(private val world: JsonObject) {

    /** The ids of the macros executed, in order. */
    val executedMacros: MutableList<String> = Collections.synchronizedList(ArrayList())

    private fun cameras(): List<JsonObject> = world.getAsJsonArray("cameras").map { it.asJsonObject }

    private fun address(camera: JsonObject, stream: String) =
        "${world.get("hostName").asString}/DeviceIpint.${camera.get("id").asString}/SourceEndpoint.$stream"

    private fun source(camera: JsonObject) = "hosts/" + address(camera, camera.getAsJsonArray("streams")[0].asString)

    /** The camera a path names: by its id, or by one of its streams' access points, with or without "hosts/". */
    private fun camera(id: String): JsonObject? = cameras().firstOrNull { camera ->
        camera.get("id").asString == id || camera.getAsJsonArray("streams").any { address(camera, it.asString) == id.removePrefix("hosts/") }
    }

    /** Answers the request if it is one of these calls; false leaves it to the server. */
    fun answer(ex: HttpExchange, path: String): Boolean {
        val query = ex.requestURI.query.orEmpty().split('&').associate { it.substringBefore('=') to it.substringAfter('=', "") }
        when {
            path.startsWith("/archive/events/detectors/") -> detectors(ex, path.removePrefix("/archive/events/detectors/"), query)
            path.startsWith("/live/media/snapshot/") -> {
                val camera = camera(path.removePrefix("/live/media/snapshot/")) ?: return send(ex, 404, "text/plain", "no camera".toByteArray())
                val height = query["h"]?.toIntOrNull()?.takeIf { it > 0 } ?: 240
                send(ex, 200, "image/jpeg", snapshot(camera, height * 4 / 3, height))
            }
            path == "/macro/list" -> json(ex, JsonObject().apply { add("macroCommands", world.getAsJsonArray("macros") ?: JsonArray()) })
            path.startsWith("/macro/execute/") -> {
                val id = path.removePrefix("/macro/execute/")
                if (world.getAsJsonArray("macros")?.any { it.asJsonObject.get("id").asString == id } != true) {
                    return send(ex, 404, "text/plain", "no macro $id".toByteArray())
                }
                executedMacros.add(id)
                send(ex, 200, "text/plain", ByteArray(0))
            }
            else -> return false
        }
        return true
    }

    private fun detectors(ex: HttpExchange, rest: String, query: Map<String, String>) {
        val parts = rest.split('/')
        val times = parts.takeLast(2).map { utc().parse(it.substringBefore('.')).time + (("0." + it.substringAfter('.', "0")).toDouble() * 1000).toLong() }
        val from = times.minOrNull()!!
        val to = times.maxOrNull()!!
        val sourceId = parts.dropLast(2).joinToString("/")
        val events = (world.getAsJsonArray("alarmEvents") ?: JsonArray()).map { it.asJsonObject }
            .filter { query["type"].isNullOrEmpty() || it.get("type").asString == query["type"] }
            .flatMap { event ->
                val camera = camera(event.get("camera").asString) ?: return@flatMap emptyList()
                if (sourceId.isNotEmpty() && camera(sourceId) != camera) return@flatMap emptyList()
                val every = event.get("everySeconds").asLong * 1000
                ((from + every - 1) / every..to / every).map { it * every to Pair(camera, event.get("type").asString) }
            }
            .sortedByDescending { it.first }
        val offset = query["offset"]?.toIntOrNull() ?: 0
        val limit = query["limit"]?.toIntOrNull()?.takeIf { it > 0 } ?: events.size
        json(ex, JsonObject().apply {
            add("events", JsonArray().apply {
                events.drop(offset).take(limit).forEach { (time, cameraAndType) ->
                    add(JsonObject().apply {
                        addProperty("id", "${cameraAndType.first.get("id").asString}-$time")
                        addProperty("type", "detector")
                        addProperty("source", source(cameraAndType.first))
                        addProperty("origin", source(cameraAndType.first))
                        addProperty("timestamp", utc().format(Date(time)) + ".%03d000".format(time % 1000))
                        addProperty("duration", "0")
                        addProperty("event_type", cameraAndType.second)
                        addProperty("alertState", "")
                    })
                }
            })
        })
    }

    private fun snapshot(camera: JsonObject, width: Int, height: Int): ByteArray {
        val colour = Color.getHSBColor(cameras().indexOf(camera) / cameras().size.toFloat(), 0.6f, 0.8f)
        val image = BufferedImage(width, height, BufferedImage.TYPE_INT_RGB)
        image.createGraphics().apply {
            color = colour
            fillRect(0, 0, width, height)
            color = Color.WHITE
            drawString("${camera.get("name").asString} ${SimpleDateFormat("HH:mm:ss").format(Date())}", 8, height / 2)
            dispose()
        }
        return ByteArrayOutputStream().also { ImageIO.write(image, "jpg", it) }.toByteArray()
    }

    private fun utc() = SimpleDateFormat("yyyyMMdd'T'HHmmss").apply { timeZone = TimeZone.getTimeZone("UTC") }

    private fun json(ex: HttpExchange, body: JsonObject) = send(ex, 200, "application/json; charset=utf-8", Gson().toJson(body).toByteArray())

    private fun send(ex: HttpExchange, code: Int, type: String, bytes: ByteArray): Boolean {
        ex.responseHeaders.add("Content-Type", type)
        ex.sendResponseHeaders(code, if (bytes.isEmpty()) -1 else bytes.size.toLong())
        if (bytes.isNotEmpty()) ex.responseBody.write(bytes)
        return true
    }
}
