// Stand-in for the AxxonNext server's events, alerts and archive search calls (the events tab,
// event detail, the alerts tab and alert review): detector events and alerts come from the
// world's "events" and "alerts" (camera, type, minutes ago) and, where a world has them,
// "alarmEvents" (raised again and again, as background polling finds them), filtered by camera, type and time and
// paged as asked; each alert's review state is kept in memory, changed by the logic service calls.
package standin.server

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.text.SimpleDateFormat
import java.util.Date
import java.util.TimeZone
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap

class EventRoutes(private val world: JsonObject) {

    /** Whole seconds, so event times survive the client's parsing of fractions unchanged. */
    private val started = System.currentTimeMillis() / 1000 * 1000
    private val host get() = world.get("hostName")?.asString ?: ""
    /** Alert id to its state: the world's alerts, then those raised; changed by the review calls. */
    private val alerts = LinkedHashMap<String, JsonObject>().apply {
        world.getAsJsonArray("alerts")?.forEach { a ->
            val alert = a.asJsonObject.deepCopy()
            alert.addProperty("time", started - alert.get("minutesAgo").asLong * 60_000)
            alert.addProperty("state", "ST_WANT_REACTION")
            put(alert.get("id").asString, alert)
        }
    }
    private val searches = ConcurrentHashMap<String, List<JsonObject>>()

    fun knows(path: String) = path.startsWith("/archive/events/") || path.startsWith("/v1/logic_service/") ||
        path.startsWith("/search/")

    /** The status and JSON text of one call, from its method, path, query and body. */
    fun answer(method: String, path: String, rawQuery: String?, body: String): Pair<Int, String> {
        val query = rawQuery.orEmpty().split('&').associate { it.substringBefore('=') to it.substringAfter('=') }
        val request = if (body.isBlank()) JsonObject() else JsonParser.parseString(body).asJsonObject
        return reply(method, path, path.trim('/').split('/'), query, request).let { it.first to it.second.toString() }
    }

    private fun reply(method: String, path: String, parts: List<String>, query: Map<String, String>, request: JsonObject): Pair<Int, Any> {
        return when {
            path.startsWith("/archive/events/detectors/") -> 200 to list(parts.drop(3), query, false)
            path.startsWith("/archive/events/alerts/") -> 200 to list(parts.drop(3), query, true)
            path.startsWith("/v1/logic_service/") -> synchronized(alerts) { logic(parts.last(), request) }
            method == "DELETE" && parts.size == 3 -> (if (searches.remove(parts[2]) != null) 200 else 404) to JsonObject()
            path.endsWith("/result") -> searches[parts[2]]?.let { 200 to result(it, query) } ?: (404 to JsonObject())
            method == "POST" && parts.size == 5 -> 200 to startSearch(parts[1], time(parts[3]), time(parts[4]))
            else -> 404 to JsonObject()
        }
    }

    /** Events whose time lies between the two path times, ordered from the first toward the second. */
    private fun list(parts: List<String>, query: Map<String, String>, ofAlerts: Boolean): JsonObject {
        val from = time(parts[parts.size - 2])
        val to = time(parts[parts.size - 1])
        val source = parts.dropLast(2).joinToString("/")
        val types = query["type"].orEmpty().split(',').filter { it.isNotEmpty() }
        val found = (if (ofAlerts) synchronized(alerts) { alerts.values.filter { it.get("state").asString == "ST_CLOSED" } } else events() + raised(minOf(from, to), maxOf(from, to)))
            .filter { it.get("time").asLong in minOf(from, to)..maxOf(from, to) }
            .filter { source.isEmpty() || source.removePrefix("hosts/") == accessPoint(it).removePrefix("hosts/") }
            .filter { types.isEmpty() || it.get("type").asString in types }
            .sortedBy { if (from > to) -it.get("time").asLong else it.get("time").asLong }
        val page = found.drop(query["offset"]?.toIntOrNull() ?: 0).take(query["limit"]?.toIntOrNull() ?: found.size)
        return JsonObject().apply { add("events", JsonArray().apply { page.forEach { add(if (ofAlerts) archivedAlert(it) else detectorEvent(it)) } }) }
    }

    private fun events(): List<JsonObject> = world.getAsJsonArray("events")?.mapIndexed { i, e ->
        e.asJsonObject.deepCopy().apply {
            addProperty("id", "event-$i")
            addProperty("time", started - get("minutesAgo").asLong * 60_000)
        }
    } ?: emptyList()

    /** The world's "alarmEvents" between the two times: each camera raises its type every "everySeconds", on the clock. */
    private fun raised(from: Long, to: Long): List<JsonObject> = world.getAsJsonArray("alarmEvents")?.flatMap { a ->
        val every = a.asJsonObject.get("everySeconds").asLong * 1000
        ((from + every - 1) / every..to / every).map { k ->
            a.asJsonObject.deepCopy().apply {
                addProperty("id", "${get("camera").asString}-${k * every}")
                addProperty("time", k * every)
            }
        }
    } ?: emptyList()

    private fun camera(id: String) = world.getAsJsonArray("cameras").map { it.asJsonObject }.first { it.get("id").asString == id }

    private fun accessPoint(item: JsonObject) = cameraAp(camera(item.get("camera").asString))

    private fun cameraAp(camera: JsonObject) =
        "hosts/$host/DeviceIpint.${camera.get("id").asString}/SourceEndpoint.${camera.getAsJsonArray("streams")[0].asString}"

    private fun detectorEvent(e: JsonObject) = JsonObject().apply {
        addProperty("id", e.get("id").asString)
        addProperty("type", "detector")
        addProperty("source", accessPoint(e))
        addProperty("origin", accessPoint(e))
        addProperty("timestamp", format(e.get("time").asLong))
        addProperty("event_type", e.get("type").asString)
        addProperty("alertState", "")
        addProperty("duration", "")
        // the world's box of a face or object, as fractions of the frame: left, top, right, bottom
        e.getAsJsonArray("rectangle")?.let { box ->
            add("rectangles", JsonArray().apply {
                add(JsonObject().apply { listOf("left", "top", "right", "bottom").forEachIndexed { i, edge -> addProperty(edge, box[i].asString) } })
            })
        }
    }

    /** A reviewed alert as the archive lists it (model AxxonNextAlarmEvent). */
    private fun archivedAlert(a: JsonObject) = JsonObject().apply {
        addProperty("id", a.get("id").asString)
        addProperty("type", "alert")
        addProperty("zone", accessPoint(a))
        addProperty("raisedAt", format(a.get("time").asLong))
        addProperty("detectorName", a.get("detector")?.asString ?: "")
        addProperty("initiator", a.get("reviewer")?.asString ?: "")
        add("reaction", JsonObject().apply {
            addProperty("message", a.get("message")?.asString ?: "")
            addProperty("user", a.get("reviewer")?.asString ?: "")
            addProperty("severity", SEVERITIES[a.get("severity")?.asInt ?: 0])
        })
    }

    /** An active alert as the logic service answers it (model AlertRest), its state first. */
    private fun activeAlert(a: JsonObject) = JsonObject().apply {
        addProperty("guid", a.get("id").asString)
        addProperty("timestamp", format(a.get("time").asLong))
        addProperty("detectorName", a.get("detector")?.asString ?: "")
        add("camera", JsonObject().apply { addProperty("access_point", accessPoint(a)) })
        add("states", JsonArray().apply {
            add(JsonObject().apply {
                addProperty("alert_id", a.get("id").asString)
                addProperty("state", a.get("state").asString)
                addProperty("reviewer", a.get("reviewer")?.asString ?: "")
                addProperty("timestamp", format(a.get("time").asLong))
            })
        })
    }

    /**
     * The logic service: active alerts (of one camera or all), raise, and the review steps. A step
     * that the alert's state does not allow answers an error key, as the server refuses it.
     */
    private fun logic(call: String, request: JsonObject): Pair<Int, Any> {
        val cameraAp = request.get("camera_ap")?.asString ?: ""
        if (call == "getactivealerts" || call == "batchgetactivealerts") return 200 to JsonObject().apply {
            add("alerts", JsonArray().apply {
                alerts.values.filter { it.get("state").asString != "ST_CLOSED" }
                    .filter { call == "batchgetactivealerts" || cameraAp.isEmpty() || accessPoint(it).endsWith(cameraAp.removePrefix("hosts/")) }
                    .forEach { add(activeAlert(it)) }
            })
            add("unreachable_nodes", JsonArray())
        }
        if (call == "raisealert") {
            val camera = world.getAsJsonArray("cameras").map { it.asJsonObject }
                .firstOrNull { cameraAp(it).endsWith(cameraAp.removePrefix("hosts/")) }
                ?: return 200 to refusal("NOT_FOUND")
            val id = UUID.randomUUID().toString()
            alerts[id] = JsonObject().apply {
                addProperty("id", id)
                add("camera", camera.get("id"))
                addProperty("time", System.currentTimeMillis())
                addProperty("state", "ST_WANT_REACTION")
            }
            return 200 to JsonObject().apply { addProperty("alert_id", id) }
        }
        val alert = alerts[request.get("alert_id")?.asString ?: ""] ?: return 200 to refusal("NOT_FOUND")
        val state = alert.get("state").asString
        val next = when (call) {
            "beginalert" -> "ST_WANT_PROCESSING".takeIf { state == "ST_WANT_REACTION" }
            "continuealert" -> state.takeIf { it == "ST_WANT_PROCESSING" }
            "cancelalert" -> "ST_WANT_REACTION".takeIf { state == "ST_WANT_PROCESSING" }
            "completealert" -> "ST_CLOSED".takeIf { state == "ST_WANT_PROCESSING" }
            else -> return 404 to JsonObject()
        } ?: return 200 to refusal("WRONG_STATE")
        alert.addProperty("state", next)
        alert.addProperty("reviewer", if (next == "ST_WANT_REACTION") "" else world.get("user").asString)
        if (call == "completealert") {
            alert.addProperty("severity", SEVERITY_NAMES.indexOf(request.get("severity")?.asString ?: "SV_UNCLASSIFIED").coerceAtLeast(0))
            alert.addProperty("message", request.getAsJsonObject("bookmark")?.get("message")?.asString ?: "")
        }
        return 200 to JsonObject()
    }

    private fun refusal(key: String) = JsonObject().apply {
        addProperty("key", key)
        addProperty("description", key)
    }

    /**
     * Starts a face ("face/{host}") or plate ("auto/{detector}") search over the detector events of
     * the time range: faces are the world's events of type faceAppeared (with their camera and box),
     * plates those with a plate.
     * Answers the search id, which the result and delete calls take.
     */
    private fun startSearch(type: String, from: Long, to: Long): String {
        val id = UUID.randomUUID().toString()
        searches[id] = events().filter { it.get("time").asLong in minOf(from, to)..maxOf(from, to) }
            .filter { if (type == "face") it.get("type").asString == "faceAppeared" else it.has("plate") }
            .map { e ->
                JsonObject().apply {
                    addProperty("timestamp", format(e.get("time").asLong))
                    addProperty("origin", accessPoint(e))
                    addProperty("accuracy", e.get("accuracy")?.asFloat ?: 1f)
                    e.get("plate")?.let { add("plates", JsonArray().apply { add(it) }) }
                    // the face's box in the frame (model Bounds): left, top, right, bottom
                    e.getAsJsonArray("rectangle")?.let { box ->
                        add("position", JsonObject().apply { listOf("left", "top", "right", "bottom").forEachIndexed { i, edge -> addProperty(edge, box[i].asFloat) } })
                    }
                }
            }
        return id
    }

    /** One page of a search's results: the search is done at once, so its state is finished. */
    private fun result(found: List<JsonObject>, query: Map<String, String>): JsonObject {
        val limit = (query["limit"]?.toIntOrNull() ?: found.size).coerceAtLeast(1)
        val offset = query["offset"]?.toIntOrNull() ?: 0
        return JsonObject().apply {
            add("events", JsonArray().apply { found.drop(offset).take(limit).forEach { add(it) } })
            addProperty("state", "finished")
            add("pagination", JsonObject().apply {
                addProperty("page", offset / limit)
                addProperty("page_count", (found.size + limit - 1) / limit)
            })
        }
    }

    companion object {
        private val SEVERITIES = listOf("unclassified", "false_", "notice", "warning", "alarm")
        private val SEVERITY_NAMES = listOf("SV_UNCLASSIFIED", "SV_FALSE", "SV_NOTICE", "SV_WARNING", "SV_ALARM")

        private fun format(time: Long) = SimpleDateFormat("yyyyMMdd'T'HHmmss.SSS").apply { timeZone = TimeZone.getTimeZone("UTC") }.format(Date(time))

        /** A path time: "past", "future" or yyyyMMddTHHmmss with an optional fraction, in UTC. */
        private fun time(text: String): Long = when (text) {
            "past" -> 0L
            "future" -> Long.MAX_VALUE
            else -> SimpleDateFormat("yyyyMMdd'T'HHmmss").apply { timeZone = TimeZone.getTimeZone("UTC") }
                .parse(text.substringBefore('.')).time + text.substringAfter('.', "").padEnd(3, '0').take(3).toLong()
        }
    }
}
