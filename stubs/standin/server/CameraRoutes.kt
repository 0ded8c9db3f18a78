// Stand-in for the AxxonNext server's calls of the camera screen: archive intervals, depth and
// calendar from each camera's "records" (recorded spans, minutes before the server started, the
// last one reaching on to now), archive frames and MJPEG playback drawn in code with the archive
// time, telemetry (sessions, moves, presets) of the cameras with a "ptz", export jobs (started,
// polled, downloaded and deleted) and stream statistics. Moves, sessions and export jobs are kept
// in memory; a camera's events are EventRoutes'.
package standin.server

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import java.awt.Color
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.TimeZone
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicInteger
import javax.imageio.ImageIO

class CameraRoutes(private val world: JsonObject) {

    private val started = System.currentTimeMillis() / 1000 * 1000
    private val host get() = world.get("hostName")?.asString ?: ""
    private val sessions = ConcurrentHashMap<String, Int>()
    private val nextSession = AtomicInteger(1)
    /** Every telemetry call that moved a camera, "camera id: action", in order. */
    val moves: MutableList<String> = java.util.Collections.synchronizedList(mutableListOf())
    private val presets = ConcurrentHashMap<String, MutableMap<Int, String>>()
    /** The export jobs started and not yet deleted, by id. */
    val exports = ConcurrentHashMap<String, ExportJob>()

    /** An export of a camera's archive: its interval, the file format asked for, the status polls so far. */
    class ExportJob(val camera: String, val begin: Long, val end: Long, val format: String) {
        var polls = 0
    }

    private fun fileOf(job: ExportJob) = "${job.camera}_${format(job.begin)}.${job.format}"

    fun knows(path: String) = path.startsWith("/archive/contents/") || path.startsWith("/archive/calendar/") ||
        path.startsWith("/archive/media/") || path.startsWith("/control/telemetry/") ||
        path.startsWith("/export/") || path == "/statistics"

    fun answer(ex: HttpExchange, path: String) {
        val query = ex.requestURI.query.orEmpty().split('&').associate { it.substringBefore('=') to it.substringAfter('=') }
        val parts = path.trim('/').split('/')
        when {
            path.startsWith("/archive/contents/intervals/") -> json(ex, intervals(parts.drop(3), query))
            path.startsWith("/archive/calendar/") -> json(ex, calendar(parts.drop(2)))
            path.startsWith("/archive/contents/frames/") -> json(ex, frames(parts.drop(3), query))
            path.startsWith("/archive/media/stop/") -> json(ex, JsonObject().apply { addProperty("timestamp", format(System.currentTimeMillis())) })
            path.startsWith("/archive/media/") -> media(ex, parts.drop(2), query)
            path.startsWith("/control/telemetry/") -> telemetry(ex, parts.drop(2), query)
            path.startsWith("/export/") -> export(ex, parts.drop(1), query)
            else -> json(ex, statistics(JsonParser.parseString(ex.requestBody.readBytes().toString(Charsets.UTF_8)).asJsonArray.map { it.asString }))
        }
    }

    /** The telemetry of a camera with a "ptz", as camera/list lists it (model CameraList.Ptz). */
    fun ptzs(camera: JsonObject) = JsonArray().apply {
        if (camera.has("ptz")) add(JsonObject().apply {
            addProperty("is_active", true)
            addProperty("accessPoint", "hosts/$host/DeviceIpint.${camera.get("id").asString}/TelemetryControl.0")
            for (feature in listOf("move", "zoom", "focus", "iris")) add(feature, JsonObject().apply { addProperty("isContinous", true) })
            addProperty("areaZoom", true)
            addProperty("pointMove", true)
        })
    }

    private fun cameras() = world.getAsJsonArray("cameras").map { it.asJsonObject }

    /** The camera whose stream, telemetry or id the path segments name (with or without the host). */
    private fun camera(source: List<String>) = source.firstOrNull { it.startsWith("DeviceIpint.") }
        ?.removePrefix("DeviceIpint.")?.let { id -> cameras().firstOrNull { it.get("id").asString == id } }

    /** The recorded spans of a camera, ordered, in milliseconds; the last open span ends now. */
    internal fun records(camera: JsonObject?): List<LongRange> {
        val now = System.currentTimeMillis()
        return camera?.getAsJsonArray("records")?.map { span ->
            val (from, to) = span.asJsonArray.map { it.asLong }
            (started - from * 60_000)..(if (to == 0L) now else started - to * 60_000)
        }?.sortedBy { it.first } ?: emptyList()
    }

    /** Path ".../{source}/{end}/{begin}": the source and the two times, "future" and "past" included. */
    private fun split(rest: List<String>) = Triple(rest.dropLast(2), time(rest[rest.size - 1]), time(rest[rest.size - 2]))

    /** Spans meeting [begin, end], cut to it, joined where the gap is under scale seconds, at most limit. */
    private fun intervals(rest: List<String>, query: Map<String, String>): JsonObject {
        val (source, a, b) = split(rest)
        val window = minOf(a, b)..maxOf(a, b)
        val scale = (query["scale"]?.toLongOrNull() ?: 0) * 1000
        val joined = mutableListOf<LongRange>()
        records(camera(source)).filter { it.first <= window.last && it.last >= window.first }
            .map { maxOf(it.first, window.first)..minOf(it.last, window.last) }
            .forEach { span ->
                val last = joined.lastOrNull()
                if (last != null && span.first - last.last < scale) joined[joined.lastIndex] = last.first..span.last
                else joined += span
            }
        val limit = query["limit"]?.toIntOrNull() ?: joined.size
        // One interval asked for: the whole span, as the archive depth is asked
        if (limit == 1 && joined.size > 1) joined.apply { val all = first().first..last().last; clear(); add(all) }
        return JsonObject().apply {
            add("intervals", JsonArray().apply {
                (if (a > b) joined.asReversed() else joined).take(limit).forEach {
                    add(JsonObject().apply { addProperty("begin", format(it.first)); addProperty("end", format(it.last)) })
                }
            })
            addProperty("more", joined.size > limit)
        }
    }

    /** Each stream's details: H.264, the first of a camera 1280x720, each next one half as large. */
    private fun statistics(ids: List<String>) = JsonObject().apply {
        ids.forEach { id ->
            val index = camera(id.split('/'))?.getAsJsonArray("streams")?.map { it.asString }?.indexOf(id.substringAfter("SourceEndpoint.")) ?: -1
            if (index >= 0) add(id, JsonObject().apply {
                addProperty("mediaType", 1)
                addProperty("streamType", "H264".foldRight(0) { c, acc -> (acc shl 8) or c.code })
                addProperty("width", 1280 shr index)
                addProperty("height", 720 shr index)
                addProperty("fps", 25)
                addProperty("bitrate", 2_000_000 shr index)
            })
        }
    }

    /** The UTC days (their first millisecond) that hold records. */
    private fun calendar(rest: List<String>) = JsonArray().apply {
        val (source, a, b) = split(rest)
        records(camera(source)).flatMap { span -> (span.first / DAY..span.last / DAY).map { it * DAY } }
            .distinct().filter { it + DAY > minOf(a, b) && it <= maxOf(a, b) }.forEach { add(it) }
    }

    /** Recorded frame times from begin towards end, one a second, at most limit. */
    private fun frames(rest: List<String>, query: Map<String, String>): JsonObject {
        val (source, begin, end) = split(rest)
        val limit = query["limit"]?.toIntOrNull() ?: 5
        val times = generateSequence(begin / 1000 * 1000) { if (end >= begin) it + 1000 else it - 1000 }
            .takeWhile { if (end >= begin) it <= minOf(end, System.currentTimeMillis()) else it >= end }
            .filter { t -> records(camera(source)).any { t in it } }.take(limit).toList()
        return JsonObject().apply {
            add("frames", JsonArray().apply { times.forEach { add(format(it)) } })
            addProperty("more", times.size == limit)
        }
    }

    /**
     * archive/media/{source}/{time}: with a speed, an MJPEG stream of the recorded frames from
     * time on (5 a second of playback, each stamped with its archive time), ending with the
     * records; without one, the single frame at time.
     */
    private fun media(ex: HttpExchange, rest: List<String>, query: Map<String, String>) {
        val camera = camera(rest.dropLast(1)) ?: return send(ex, 404, "text/plain", "no camera")
        val spans = records(camera)
        var time = time(rest.last())
        val height = query["h"]?.toIntOrNull()?.takeIf { it in 1..1080 } ?: 240
        val colour = Color.getHSBColor(cameras().indexOf(camera) / cameras().size.toFloat(), 0.3f, 0.6f)
        if (query["speed"] == null) {
            if (spans.none { time in it }) return send(ex, 404, "text/plain", "no record at $time")
            return send(ex, 200, "image/jpeg", frame(height, colour, camera, time))
        }
        val speed = query["speed"]?.toIntOrNull()?.takeIf { it != 0 } ?: 1
        ex.responseHeaders.add("Content-Type", "multipart/x-mixed-replace; boundary=$BOUNDARY")
        ex.sendResponseHeaders(200, 0)
        try {
            while (true) {
                time = spans.firstOrNull { time in it }?.let { time } ?: spans.firstOrNull { it.first > time }?.first ?: break
                val jpeg = frame(height, colour, camera, time)
                val head = "--$BOUNDARY\r\nContent-Type: image/jpeg\r\nContent-Length: ${jpeg.size}\r\n" +
                    "X-Video-Original-Time: ${format(time)}\r\n\r\n"
                ex.responseBody.write(head.toByteArray(Charsets.US_ASCII) + jpeg + "\r\n".toByteArray(Charsets.US_ASCII))
                ex.responseBody.flush()
                time += 200L * speed
                Thread.sleep(200)
            }
        } catch (gone: IOException) {
        } catch (stopped: InterruptedException) {
        }
    }

    private fun frame(height: Int, colour: Color, camera: JsonObject, time: Long): ByteArray {
        val image = BufferedImage(height * 4 / 3, height, BufferedImage.TYPE_INT_RGB)
        image.createGraphics().apply {
            color = colour
            fillRect(0, 0, image.width, image.height)
            color = Color.WHITE
            drawString("${camera.get("name").asString} ${SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Date(time))}", 8, height / 2)
            dispose()
        }
        return ByteArrayOutputStream().also { ImageIO.write(image, "jpg", it) }.toByteArray()
    }

    /**
     * control/telemetry/{action...}/{telemetry id}: a session is acquired and released per
     * telemetry; presets come from the camera's "ptz"; a move needs the session held. A camera
     * without "ptz" answers 404.
     */
    private fun telemetry(ex: HttpExchange, rest: List<String>, query: Map<String, String>) {
        val at = rest.indexOfFirst { it.startsWith("DeviceIpint.") }.let { if (it > 0 && rest[it - 1] == host) it - 1 else it }
        val camera = camera(rest)?.takeIf { it.has("ptz") } ?: return send(ex, 404, "text/plain", "no telemetry")
        val id = camera.get("id").asString
        val action = rest.take(at).joinToString("/")
        val held = query["session_id"]?.toIntOrNull().let { it != null && sessions[id] == it }
        val known = presets.getOrPut(id) {
            camera.getAsJsonObject("ptz").getAsJsonObject("presets").entrySet().associate { it.key.toInt() to it.value.asString }.toMutableMap()
        }
        when (action) {
            "session/acquire" -> json(ex, JsonObject().apply { addProperty("session_id", sessions.getOrPut(id) { nextSession.getAndIncrement() }) })
            "session/release" -> if (held) { sessions.remove(id); send(ex, 200, "text/plain", "") } else send(ex, 409, "text/plain", "no session")
            "session/keepalive" -> send(ex, if (held) 200 else 409, "text/plain", "")
            "preset/info" -> json(ex, JsonObject().apply { known.toSortedMap().forEach { (k, v) -> addProperty(k.toString(), v) } })
            else -> if (!held) send(ex, 409, "text/plain", "no session") else {
                when (action) {
                    "preset/set" -> known[query["pos"]!!.toInt()] = query["label"].orEmpty()
                    "preset/remove" -> known.remove(query["pos"]!!.toInt())
                }
                moves += "$id: $action ${query.filterKeys { it != "session_id" }.toSortedMap()}"
                send(ex, 200, "text/plain", "")
            }
        }
    }

    /**
     * export/archive/{source}/{begin}/{end} starts a job in the format the body asks for; each
     * export/{id}/status poll brings it half way on, and the finished job lists its file;
     * export/{id}/file?name= sends it (the frame at begin, or each recorded second of the
     * interval, 30 at most, one after another) and DELETE export/{id} ends the job.
     */
    private fun export(ex: HttpExchange, rest: List<String>, query: Map<String, String>) {
        val job = exports[rest[0]]
        when {
            rest[0] == "archive" -> {
                val source = rest.drop(1).dropLast(2)
                val (begin, end) = rest.takeLast(2).map { time(it) }
                val camera = camera(source)
                if (camera == null || records(camera).none { it.first <= end && it.last >= begin }) return send(ex, 404, "text/plain", "nothing recorded")
                val format = JsonParser.parseString(ex.requestBody.readBytes().toString(Charsets.UTF_8).ifEmpty { "{}" })
                    .asJsonObject.get("format")?.asString ?: "avi"
                val id = UUID.randomUUID().toString()
                exports[id] = ExportJob(camera.get("id").asString, begin, end, format)
                send(ex, 200, "text/plain", id)
            }
            job == null -> send(ex, 404, "text/plain", "no export ${rest[0]}")
            ex.requestMethod == "DELETE" -> { exports.remove(rest[0]); send(ex, 200, "text/plain", "") }
            rest.getOrNull(1) == "status" -> json(ex, JsonObject().apply {
                val progress = minOf(1f, ++job.polls / 2f)
                addProperty("id", rest[0])
                addProperty("state", if (progress < 1f) 1 else 2)
                addProperty("progress", progress)
                add("files", JsonArray().apply { if (progress >= 1f) add(fileOf(job)) })
            })
            job.polls < 2 || query["name"] != fileOf(job) -> send(ex, 404, "text/plain", "no file ${query["name"]}")
            else -> {
                val camera = cameras().first { it.get("id").asString == job.camera }
                val times = if (job.format == "jpg") listOf(job.begin)
                    else (job.begin..job.end step 1000).filter { t -> records(camera).any { t in it } }.take(30)
                // For any format but jpg, the file is JPEG images joined end to end, not a file of
                // that format.
                send(ex, 200, "application/octet-stream", times.map { frame(240, Color.GRAY, camera, it) }.fold(ByteArray(0)) { all, one -> all + one })
            }
        }
    }

    private fun time(text: String): Long = when (text) {
        "past" -> 0L
        "future" -> Long.MAX_VALUE / 2
        else -> utc("yyyyMMdd'T'HHmmss").parse(text.substringBefore('.')).time +
            (text.substringAfter('.', "").take(3).padEnd(3, '0').toLongOrNull() ?: 0)
    }

    private fun format(time: Long) = utc("yyyyMMdd'T'HHmmss.SSS").format(Date(time)) + "000"

    private fun utc(pattern: String) = SimpleDateFormat(pattern).apply { timeZone = TimeZone.getTimeZone("UTC") }

    private fun json(ex: HttpExchange, body: Any) = send(ex, 200, "application/json", body.toString())

    private fun send(ex: HttpExchange, code: Int, type: String, body: Any) {
        val bytes = if (body is ByteArray) body else body.toString().toByteArray(Charsets.UTF_8)
        ex.responseHeaders.add("Content-Type", type)
        ex.sendResponseHeaders(code, if (bytes.isEmpty()) -1 else bytes.size.toLong())
        if (bytes.isNotEmpty()) ex.responseBody.write(bytes)
    }

    private companion object {
        const val BOUNDARY = "standinarchive"
        const val DAY = 86_400_000L
    }
}
