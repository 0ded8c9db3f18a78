// Stand-in for the Intellect server's video calls of the camera screen (see StandInServer), all on
// secure/video/action.do: live MJPEG (no command), one live frame (frame.video), archive MJPEG
// forward and back (arc.play, arc.play.reverse), one archive frame (arc.frame), the recorded
// intervals as Records XML (arc.intervals), and the telemetry commands (target=PTZ) of the
// cameras with a "ptz", kept in memory. The records are CameraRoutes'. Each streamed frame carries
// its time (X-Time) and a subtitle (X-Subtitles0, base64): the camera's name and that time.
package standin.server

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.sun.net.httpserver.HttpExchange
import java.io.IOException
import java.net.URLDecoder
import java.text.SimpleDateFormat
import java.time.OffsetDateTime
import java.util.Base64
import java.util.Collections
import java.util.Date
import java.util.TimeZone

class IntellectVideoRoutes(private val server: StandInServer) {

    /** Every telemetry command that reached a camera with a "ptz", "cam.id: COMMAND {params}", in order. */
    val commands: MutableList<String> = Collections.synchronizedList(mutableListOf())

    /** The fields an Intellect CAM object has for the camera: its external id, its telemetry and presets. */
    fun describe(camera: JsonObject, entity: JsonObject) {
        entity.addProperty("extId", camera.get("id").asString)
        val ptz = camera.getAsJsonObject("ptz") ?: return
        entity.addProperty("telemetryId", camera.get("id").asString)
        entity.add("presets", JsonArray().apply {
            ptz.getAsJsonObject("presets").entrySet().forEach { (id, name) ->
                add(JsonObject().apply { addProperty("id", id); add("name", name) })
            }
        })
    }

    fun answer(ex: HttpExchange) {
        val query = ex.requestURI.rawQuery.orEmpty().split('&').associate {
            URLDecoder.decode(it.substringBefore('='), "UTF-8") to URLDecoder.decode(it.substringAfter('=').replace("+", "%2B"), "UTF-8")
        }
        if (query["target"] == "PTZ") return telemetry(ex, query)
        val index = server.cameras().indexOfFirst { it.get("id").asString == query["video_in"] }
        if (index < 0) return server.send(ex, 404, "text/plain", "no camera ${query["video_in"]}")
        val camera = server.cameras()[index]
        val spans = server.cameraRoutes.records(camera)
        val height = (query["imageHeight"] ?: query["height"])?.toIntOrNull()?.takeIf { it in 1..1080 } ?: 240
        val jpeg = { time: Long -> server.frame(height * 4 / 3, height, server.colourOf(index), subtitle(camera, time)) }
        when (query["command"]) {
            null -> stream(ex, camera, jpeg, 1000 / (query["fps"]?.toLongOrNull()?.takeIf { it > 0 } ?: 5)) { System.currentTimeMillis() }
            "frame.video" -> image(ex, jpeg(System.currentTimeMillis()))
            "arc.frame" -> {
                val time = time(query["time"])
                val range = (query["range"]?.toLongOrNull() ?: 0) * 1000
                val recorded = spans.firstOrNull { time in it.first - range..it.last + range }
                    ?: return server.send(ex, 404, "text/plain", "no record at $time")
                image(ex, jpeg(time.coerceIn(recorded)))
            }
            "arc.play", "arc.play.reverse" -> {
                val speed = query["speed_factor"]?.toDoubleOrNull() ?: 1.0
                val step = (200 * speed * if (query["command"] == "arc.play") 1 else -1).toLong()
                var time = time(query["time_from"])
                stream(ex, camera, jpeg, 200) {
                    time = (if (step > 0) spans.firstOrNull { time <= it.last }?.let { maxOf(time, it.first) }
                        else spans.lastOrNull { time >= it.first }?.let { minOf(time, it.last) }) ?: return@stream null
                    time.also { time += step }
                }
            }
            "arc.intervals" -> intervals(ex, spans, query)
            else -> server.send(ex, 404, "text/plain", "unknown command ${query["command"]}")
        }
    }

    private fun subtitle(camera: JsonObject, time: Long) = "${camera.get("name").asString} ${SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Date(time))}"

    /** Multipart JPEG frames, one each period ms, at the times next() gives, until it gives null or the client goes. */
    private fun stream(ex: HttpExchange, camera: JsonObject, jpeg: (Long) -> ByteArray, period: Long, next: () -> Long?) {
        ex.responseHeaders.add("Content-Type", "multipart/x-mixed-replace; boundary=$BOUNDARY")
        ex.sendResponseHeaders(200, 0)
        try {
            while (true) {
                val time = next() ?: break
                val frame = jpeg(time)
                val subtitle = Base64.getEncoder().encodeToString(subtitle(camera, time).toByteArray(Charsets.UTF_8))
                val head = "--$BOUNDARY\r\nContent-Type: image/jpeg\r\nContent-Length: ${frame.size}\r\n" +
                    "X-Time: ${format(time)}\r\nX-Subtitles0: $subtitle\r\n\r\n"
                ex.responseBody.write(head.toByteArray(Charsets.US_ASCII) + frame + "\r\n".toByteArray(Charsets.US_ASCII))
                ex.responseBody.flush()
                Thread.sleep(period)
            }
        } catch (gone: IOException) {
        } catch (stopped: InterruptedException) {
        }
    }

    private fun image(ex: HttpExchange, jpeg: ByteArray) {
        ex.responseHeaders.add("Content-Type", "image/jpeg")
        ex.sendResponseHeaders(200, jpeg.size.toLong())
        ex.responseBody.write(jpeg)
    }

    /** The spans meeting [time_from, time_to], cut to it, joined where the gap is under split_threshold seconds, from offset, at most max_count. */
    private fun intervals(ex: HttpExchange, spans: List<LongRange>, query: Map<String, String>) {
        val (from, to) = time(query["time_from"]) to time(query["time_to"])
        val threshold = (query["split_threshold"]?.toLongOrNull() ?: 0) * 1000
        val joined = mutableListOf<LongRange>()
        spans.filter { it.first <= to && it.last >= from }.map { maxOf(it.first, from)..minOf(it.last, to) }.forEach { span ->
            val last = joined.lastOrNull()
            if (last != null && span.first - last.last < threshold) joined[joined.lastIndex] = last.first..span.last else joined += span
        }
        val page = joined.drop(query["offset"]?.toIntOrNull() ?: 0).take(query["max_count"]?.toIntOrNull() ?: joined.size)
        val complete = if (page.size + (query["offset"]?.toIntOrNull() ?: 0) >= joined.size) "YES" else "NO"
        val xml = "<records count=\"${page.size}\" sort=\"asc\" complete=\"$complete\">" +
            page.joinToString("") { "<record><from>${format(it.first)}</from><to>${format(it.last)}</to></record>" } + "</records>"
        server.send(ex, 200, "application/xml", xml)
    }

    /** A telemetry command for the camera whose external id is cam.id; a camera without "ptz" answers 404. */
    private fun telemetry(ex: HttpExchange, query: Map<String, String>) {
        val camera = server.cameras().firstOrNull { it.get("id").asString == query["cam.id"] && it.has("ptz") }
            ?: return server.send(ex, 404, "text/plain", "no telemetry for ${query["cam.id"]}")
        val params = query.filterKeys { it !in setOf("version", "sessionid", "target", "command", "cam.id", "targetid") }
        commands += "${camera.get("id").asString}: ${query["command"]} $params"
        server.send(ex, 200, "text/plain", "OK")
    }

    private fun time(text: String?): Long = text?.let { OffsetDateTime.parse(it.replace(' ', '+')).toInstant().toEpochMilli() } ?: System.currentTimeMillis()

    private fun format(time: Long) = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS").apply { timeZone = TimeZone.getTimeZone("UTC") }.format(Date(time)) + "+00:00"

    private companion object {
        const val BOUNDARY = "standinintellect"
    }
}
